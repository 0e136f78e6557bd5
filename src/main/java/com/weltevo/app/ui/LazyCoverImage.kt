/*
 * Defers loading a cover image in Compose until the composable's window bounds first overlap the
 * host view, and records which image models have already loaded so later compositions can show
 * them at once. Models become trimmed string keys stored in DisplayedCoverImageRegistry after each
 * successful load, and LazyCoverImage reads that registry to seed its state. Loading goes through
 * CachedAsyncImage, which wraps plain models in a Coil ImageRequest with memory, disk and network
 * caching enabled. LazyCoverImage can swap in a size-specific thumbnail URL and falls back to a
 * placeholder model after an error.
 */
package com.weltevo.app.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import coil.compose.AsyncImage
import coil.compose.AsyncImagePainter
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.weltevo.app.data.buildResource2xThumbUrl
import kotlin.math.roundToInt
import kotlin.ranges.coerceAtLeast

private const val DISPLAYED_COVER_IMAGE_LIMIT = 512

// Normalizes a model (or the data of an ImageRequest) to a non-blank registry key.
private fun coverImageKey(model: Any?): String? {
    if (model == null) return null
    // A request is unwrapped to its data, so a request whose data is " a.png " and the plain
    // string "a.png" both give the key "a.png".
    if (model is ImageRequest) return coverImageKey(model.data)
    if (model is String) return model.trim().takeIf { it.isNotBlank() }
    return model.toString().trim().takeIf { it.isNotBlank() }
}

/**
 * Null or blank models return false without querying the registry.
 */
fun wasCoverImageDisplayed(model: Any?): Boolean {
    val key = coverImageKey(model) ?: return false
    return DisplayedCoverImageRegistry.contains(key)
}

/**
 * Models that are null or blank after normalizing are skipped, so callers can pass optional models
 * without checking them first.
 */
fun markCoverImageDisplayed(vararg models: Any?) {
    for (model in models) {
        val key = coverImageKey(model)
        if (key != null) {
            DisplayedCoverImageRegistry.add(key)
        }
    }
}

/**
 * An existing ImageRequest is returned unchanged, so allowHardware has no effect on it.
 */
fun buildCachedImageRequest(context: Context, model: Any?, allowHardware: Boolean = true): ImageRequest? {
    if (model == null) return null
    if (model is ImageRequest) return model
    return ImageRequest.Builder(context)
        .data(model)
        .allowHardware(allowHardware)
        .memoryCachePolicy(CachePolicy.ENABLED)
        .diskCachePolicy(CachePolicy.ENABLED)
        .networkCachePolicy(CachePolicy.ENABLED)
        .build()
}

@Composable
fun rememberCachedImageModel(model: Any?, allowHardware: Boolean = true): Any? {
    val context = LocalContext.current
    // Keying on context, model and flag keeps the same request object across recompositions, so
    // AsyncImage is not handed a new model each frame.
    return remember(context, model, allowHardware) {
        buildCachedImageRequest(context, model, allowHardware) ?: model
    }
}

@Composable
fun CachedAsyncImage(
    model: Any?,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Crop,
    filterQuality: FilterQuality = FilterQuality.Low,
    allowHardware: Boolean = true,
    onSuccess: ((AsyncImagePainter.State.Success) -> Unit)? = null,
    onError: ((AsyncImagePainter.State.Error) -> Unit)? = null
) {
    val cachedModel = rememberCachedImageModel(model, allowHardware)
    // On success both the caller's model and the wrapped request are recorded; when the request
    // was built here, both normalize to the same key.
    AsyncImage(
        model = cachedModel,
        contentDescription = contentDescription,
        modifier = modifier,
        contentScale = contentScale,
        filterQuality = filterQuality,
        onSuccess = { result ->
            markCoverImageDisplayed(model, cachedModel)
            onSuccess?.invoke(result)
        },
        onError = onError
    )
}

@Composable
fun LazyCoverImage(
    model: Any?,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Crop,
    placeholderModel: Any? = null,
    useThumbnail: Boolean = false,
    sharp: Boolean = false
) {
    val view = LocalView.current
    val density = LocalDensity.current
    // All four states share the same keys, so changing any input resets them together; displayed
    // starts true when the model already loaded once, which skips the viewport wait.
    var displayed by remember(model, placeholderModel, useThumbnail, sharp) {
        mutableStateOf(wasCoverImageDisplayed(model))
    }
    var usePlaceholder by remember(model, placeholderModel, useThumbnail, sharp) {
        mutableStateOf(false)
    }
    var renderModel by remember(model, placeholderModel, useThumbnail, sharp) {
        mutableStateOf(model)
    }
    var renderPlaceholderModel by remember(model, placeholderModel, useThumbnail, sharp) {
        mutableStateOf(placeholderModel)
    }
    val trackedModifier = modifier.onGloballyPositioned { coordinates ->
        if (!displayed && view.width > 0 && view.height > 0 &&
            intersectsViewport(
                rect = coordinates.boundsInWindow(),
                viewportWidth = view.width.toFloat(),
                viewportHeight = view.height.toFloat()
            )
        ) {
            // Layout size is in pixels but is passed in dp, for example 300x450 px at density 2.0
            // becomes 150x225, and each side is at least 1.
            if (useThumbnail && model is String) {
                val requestWidth = with(density) {
                    coordinates.size.width.toDp().value.roundToInt()
                }.coerceAtLeast(1)
                val requestHeight = with(density) {
                    coordinates.size.height.toDp().value.roundToInt()
                }.coerceAtLeast(1)
                val thumbnailUrl = buildResource2xThumbUrl(model, requestWidth, requestHeight)
                // When a distinct thumbnail is used, the full model becomes the placeholder
                // (unless one was given), so an error on the thumbnail falls back to the full
                // image.
                if (!thumbnailUrl.isNullOrBlank() && thumbnailUrl != model) {
                    renderModel = thumbnailUrl
                    renderPlaceholderModel = placeholderModel ?: model
                } else {
                    renderModel = model
                    renderPlaceholderModel = placeholderModel
                }
            } else {
                renderModel = model
                renderPlaceholderModel = placeholderModel
            }
            usePlaceholder = false
            // Once displayed is true the check above stops running, and the Box is replaced by the
            // image with the same modifier.
            displayed = true
        }
    }

    // Falls back to the render model when no placeholder model is available.
    val activeModel = (if (usePlaceholder) renderPlaceholderModel else null) ?: renderModel
    // Until the cover is in view, or when there is nothing to load, a translucent box holds the
    // layout space.
    if (displayed && activeModel != null) {
        val quality = if (sharp) FilterQuality.None else FilterQuality.Low
        CachedAsyncImage(
            model = activeModel,
            contentDescription = contentDescription,
            modifier = trackedModifier,
            contentScale = contentScale,
            filterQuality = quality,
            onSuccess = {
                markCoverImageDisplayed(model, renderModel, renderPlaceholderModel, activeModel)
            },
            onError = {
                if (!usePlaceholder && renderPlaceholderModel != null) {
                    // The switch happens at most once, since usePlaceholder is never reset here;
                    // if the placeholder also fails, nothing further changes.
                    usePlaceholder = true
                }
            }
        )
    } else {
        Box(
            modifier = trackedModifier
                .background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.4f))
        )
    }
}

/**
 * Touching edges count as outside, so a rect with right equal to 0 or left equal to the viewport
 * width returns false.
 */
private fun intersectsViewport(
    rect: Rect,
    viewportWidth: Float,
    viewportHeight: Float
): Boolean {
    if (viewportWidth <= 0f) return false
    if (viewportHeight <= 0f) return false
    if (rect.right <= 0f) return false
    if (rect.bottom <= 0f) return false
    if (rect.left >= viewportWidth) return false
    if (rect.top >= viewportHeight) return false
    return true
}
