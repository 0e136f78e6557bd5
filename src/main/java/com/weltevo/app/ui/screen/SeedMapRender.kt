/*
 * Holds one rendered map region, with its bitmap, per-cell biome IDs, optional heights and a
 * quart-based origin converted to block coordinates.
 */
package com.weltevo.app.ui.screen

import androidx.compose.ui.graphics.ImageBitmap

data class SeedMapRender(
    val bitmap: ImageBitmap,
    val biomeIds: IntArray,
    val heights: FloatArray?,
    val cellCount: Int,
    val visibleCellCount: Int,
    val startQuartX: Int,
    val startQuartZ: Int
) {
    /**
     * One quart is 4 blocks: startQuartX -16 gives block -64, and 256 cells span 1024 blocks.
     */
    val startBlockX: Int get() = startQuartX * 4
    val startBlockZ: Int get() = startQuartZ * 4
    val blockSpan: Int get() = cellCount * 4
}
