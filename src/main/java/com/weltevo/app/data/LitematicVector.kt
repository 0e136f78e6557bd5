/*
 * Holds an integer x, y, z triple used for positions and sizes.
 */
package com.weltevo.app.data

data class LitematicVector(
    val x: Int,
    val y: Int,
    val z: Int
)
