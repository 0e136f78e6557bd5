/*
 * Holds a zoom factor and a pan offset in Compose state. Pinch gestures, a double tap and the
 * graphics layer all read and write that same pair. Both values reset when the model changes.
 */
package com.weltevo.app.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.rememberTransformableState
import androidx.compose.foundation.gestures.transformable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale

/**
 * An image that zooms with two fingers (1x to 5x) and by double tap (1x or 2.5x). One finger pans it
 * only while zoomed, so at 1x a swipe still reaches the pager around it.
 */
@Composable
fun ZoomableAsyncImage(
    model: Any?,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Fit,
) {
    // Keyed on model, so a new image starts again at 1x.
    var scale by remember(model) { mutableFloatStateOf(1f) }
    // Keyed on model, so a new image also starts uncentred by no pan.
    var offset by remember(model) { mutableStateOf(Offset.Zero) }
    val transform = rememberTransformableState { zoomChange, panChange, _ ->
        scale = (scale * zoomChange).coerceIn(1f, 5f)
        // The pan is multiplied by the current scale. At 1x the offset is forced back to zero, so
        // a fully zoomed-out image is always centred.
        offset = if (scale > 1f) offset + panChange * scale else Offset.Zero
    }
    // clipToBounds comes before graphicsLayer, so the enlarged image is cut to the composable's
    // bounds instead of drawing over its neighbours.
    CachedAsyncImage(
        model = model,
        contentDescription = contentDescription,
        modifier = modifier
            .clipToBounds()
            .pointerInput(model) {
                // The double tap is a toggle: any zoom above 1x goes back to 1x, and 1x goes to
                // 2.5x. The pan is cleared either way.
                detectTapGestures(onDoubleTap = {
                    scale = if (scale > 1f) 1f else 2.5f
                    offset = Offset.Zero
                })
            }
            .transformable(transform, canPan = { scale > 1f })
            .graphicsLayer {
                scaleX = scale
                scaleY = scale
                translationX = offset.x
                translationY = offset.y
            },
        contentScale = contentScale,
    )
}
