/*
 * Holds camera yaw, pitch and zoom as floats; Default starts at yaw 45, pitch 32 and zoom 1.
 */
package com.weltevo.app.ui.screen

data class ReliefCameraState(
    val yaw: Float,
    val pitch: Float,
    val zoom: Float
) {
    companion object {
        val Default = ReliefCameraState(
            yaw = 45f,
            pitch = 32f,
            zoom = 1f
        )
    }
}
