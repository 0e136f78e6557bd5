/*
 * Eases the cover's expansion progress from its current value to a target, and keeps each frame
 * within 0 to 1 while writing it into the shared state.
 */
package com.weltevo.app.ui.screen

import androidx.compose.animation.core.animate
import androidx.compose.runtime.MutableFloatState
import com.weltevo.app.ui.AppMotion

suspend fun animateCoverSettle(
    target: Float,
    velocity: Float,
    dragDistancePx: Float,
    coverExpansionProgress: MutableFloatState,
) {
    animate(
        initialValue = coverExpansionProgress.floatValue,
        targetValue = target,
        initialVelocity = velocity / dragDistancePx,
        animationSpec = AppMotion.pagerScroll,
    ) { value, _ ->
        coverExpansionProgress.floatValue = value.coerceIn(0f, 1f)
    }
}
