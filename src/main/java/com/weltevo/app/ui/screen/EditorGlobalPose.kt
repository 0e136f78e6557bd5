/*
 * Holds a pitch and a Y translation, both zero by default.
 */
package com.weltevo.app.ui.screen

internal data class EditorGlobalPose(
    val pitch: Float = 0f,
    val translationY: Float = 0f
)
