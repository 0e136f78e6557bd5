/*
 * Holds a three-component float vector that supports component-wise addition.
 */
package com.weltevo.app.ui.screen

internal data class EditorVec3(
    val x: Float,
    val y: Float,
    val z: Float
) {
    operator fun plus(other: EditorVec3) = EditorVec3(x + other.x, y + other.y, z + other.z)
}
