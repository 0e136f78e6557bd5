/*
 * Immutable value for one layer, holding its step, local and world Y, block count and materials.
 */
package com.weltevo.app.data

data class LitematicLayer(
    val step: Int,
    val localY: Int,
    val worldY: Int,
    val blockCount: Int,
    val materials: List<LitematicMaterial>
)
