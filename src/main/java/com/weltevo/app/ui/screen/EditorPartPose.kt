/*
 * Holds rotations about the X, Y and Z axes, each zero by default.
 */
package com.weltevo.app.ui.screen

internal data class EditorPartPose(
    val rotationX: Float = 0f,
    val rotationY: Float = 0f,
    val rotationZ: Float = 0f
)
