/*
 * Ends a cover drag by choosing a settle target from the current progress, the fling velocity and
 * the threshold, then handing it on.
 */
package com.weltevo.app.ui.screen

import androidx.compose.runtime.MutableFloatState

fun onCoverDragEnd(
    velocity: Float,
    velocityThresholdPx: Float,
    settleCover: (Float, Float) -> Unit,
    coverExpansionProgress: MutableFloatState,
) {
    val targetValue = resourceCoverExpansionTarget(
        coverExpansionProgress.floatValue,
        velocity,
        velocityThresholdPx,
    )
    // The raw pixel velocity goes through unchanged, so the callback can scale it.
    settleCover(targetValue, velocity)
}
