/*
 * Holds a pitch and a vertical translation, both zero by default.
 */
package com.weltevo.app.ui.screen

internal data class GlobalPose(
    val pitch: Float = 0f,
    val translationY: Float = 0f,
)
