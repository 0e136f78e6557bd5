/*
 * Records one region's placement, dimensions, palette size and entity counts.
 */
package com.weltevo.app.data

data class LitematicRegion(
    val name: String,
    val position: LitematicVector,
    val size: LitematicVector,
    val volume: Int,
    val paletteSize: Int,
    val entityCount: Int,
    val tileEntityCount: Int
)
