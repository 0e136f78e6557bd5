/*
 * Immutable float 3D vector offering subtraction, a right-handed cross product and normalization.
 */
package com.weltevo.app.ui.screen

import kotlin.math.sqrt

internal data class LitematicVec3(val x: Float, val y: Float, val z: Float) {
    operator fun minus(other: LitematicVec3) = LitematicVec3(x - other.x, y - other.y, z - other.z)
    fun cross(other: LitematicVec3) = LitematicVec3(
        y * other.z - z * other.y,
        z * other.x - x * other.z,
        x * other.y - y * other.x
    )
    fun normalized(): LitematicVec3 {
        val len = sqrt(x * x + y * y + z * z)
        // Lengths under 1e-4 return unit +Y instead of dividing by nearly zero; for example,
        // (3,0,4) has length 5 and becomes (0.6,0,0.8).
        return if (len < 1e-4f) LitematicVec3(0f, 1f, 0f) else LitematicVec3(x / len, y / len, z / len)
    }
}
