/*
 * Plain value holding a block's x, y, z coordinates, local Y, state name, color and optional
 * texture asset path.
 */
package com.weltevo.app.data

data class LitematicBlock(
    val x: Int,
    val y: Int,
    val z: Int,
    val localY: Int,
    val stateName: String,
    val color: Int,
    val textureAssetPath: String?, // relative asset path
)
