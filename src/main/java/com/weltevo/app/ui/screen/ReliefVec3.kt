/*
 * Holds a three-float vector whose minus subtracts componentwise, so (3,2,1) minus (1,1,1) gives
 * (2,1,0).
 */
package com.weltevo.app.ui.screen

internal data class ReliefVec3(
    val x: Float,
    val y: Float,
    val z: Float
) {
    operator fun minus(other: ReliefVec3): ReliefVec3 =
        ReliefVec3(x - other.x, y - other.y, z - other.z)
}
