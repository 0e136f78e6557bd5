/*
 * Groups a SeedMapRender with its seed, an IntArray palette and marker points.
 */
package com.weltevo.app.ui.screen

import com.weltevo.app.data.SeedMapPoint

internal data class ReliefScene(
    val render: SeedMapRender,
    val seed: Long,
    val palette: IntArray,
    val markers: List<SeedMapPoint>
)
