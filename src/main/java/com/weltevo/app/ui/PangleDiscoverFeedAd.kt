/*
 * Loads a native feed ad and shows it inside a Compose layout. The composable works out the width
 * left after its horizontal padding and asks PangleNativeFeedAdLoader for an ad at that pixel
 * width. A DisposableEffect, keyed on the activity and that width, holds the loaded ad in state
 * and destroys it when the effect is disposed. The view of the ad in state is hosted in a
 * FrameLayout through AndroidView, with a height taken from the ad and clamped.
 */
package com.weltevo.app.ui

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.weltevo.app.ads.PangleNativeFeedAdLoader
import com.weltevo.app.ads.PangleNativeFeedAdLoader.RenderedAd
import kotlin.math.roundToInt

@Composable
fun PangleDiscoverFeedAd(modifier: Modifier = Modifier) {
    val context = LocalContext.current
    val activity = remember(context) { context.findActivity() }
    val density = LocalDensity.current

    BoxWithConstraints(modifier = modifier.fillMaxWidth()) {
        // The 28.dp matches the 14.dp horizontal padding applied on each side below; the floor of
        // 1.dp keeps the width positive when maxWidth is under 28dp.
        val hostWidth = (maxWidth - 28.dp).coerceAtLeast(1.dp)
        val renderedWidthPx = with(density) { hostWidth.roundToPx() }
        // Converting the rounded pixels back gives a dp width that matches them exactly, e.g.
        // 100.2dp at density 2 becomes 200px and then 100dp.
        val renderedWidthDp = with(density) { renderedWidthPx.toDp() }
        // Keyed like the effect, so a change of activity or width starts with no ad rather than
        // one sized for the old width.
        val renderedAd = remember(activity, renderedWidthPx) { mutableStateOf<RenderedAd?>(null) }

        DisposableEffect(activity, renderedWidthPx) {
            // Each effect run gets its own flags, so a callback from an old run still sees its own
            // run's state.
            var disposed = false
            var activeAd: RenderedAd? = null

            // Without an Activity in the context chain nothing is loaded and nothing is shown.
            if (activity != null && renderedWidthPx > 0) {
                PangleNativeFeedAdLoader.load(
                    activity,
                    renderedWidthPx,
                    renderedWidthDp.value,
                    { rendered ->
                        // The effect may already be gone when the ad arrives; free it then.
                        if (disposed) {
                            rendered.ad.destroy()
                        } else {
                            activeAd = rendered
                            renderedAd.value = rendered
                        }
                    },
                    { ad ->
                        if (activeAd?.ad === ad) {
                            // State is cleared only if the returned ad is the one on screen; the
                            // ad is destroyed either way.
                            renderedAd.value = null
                            activeAd = null
                        }
                        ad.destroy()
                    },
                    { _, _ -> renderedAd.value = null }
                )
            }

            onDispose {
                disposed = true
                // The view is detached from its host before the ad is destroyed.
                activeAd?.let { rendered ->
                    (rendered.view.parent as? ViewGroup)?.removeView(rendered.view)
                    rendered.ad.destroy()
                }
                activeAd = null
            }
        }

        renderedAd.value?.let { rendered ->
            val declaredHeightDp = rendered.renderedHeightDp
                ?.takeIf { it.isFinite() && it > 0f }
                ?: rendered.ad.adViewHeight.toFloat().takeIf { it > 0f }
                ?: 220f
            // For example, 412.6 becomes 360, and a missing height with a zero adViewHeight
            // becomes 220.
            val feedHeightDp = declaredHeightDp
                .roundToInt()
                .coerceIn(160, 360)
            AndroidView(
                factory = { viewContext ->
                    FrameLayout(viewContext).apply {
                        setBackgroundColor(Color.Transparent.toArgb())
                    }
                },
                modifier = Modifier
                    .padding(horizontal = 14.dp, vertical = 10.dp)
                    .fillMaxWidth()
                    .height(feedHeightDp.dp)
                    .clip(RoundedCornerShape(20.dp))
                    .background(Color.Transparent),
                update = { container ->
                    if (rendered.view.parent !== container) {
                        (rendered.view.parent as? ViewGroup)?.removeView(rendered.view)
                        // update runs on recomposition, and the parent check skips re-adding a
                        // view that is already attached here.
                        container.removeAllViews()
                        container.addView(
                            rendered.view,
                            FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT
                            )
                        )
                    }
                }
            )
        }
    }
}

/**
 * Walks baseContext links until it finds an Activity, or returns null when the chain ends at a
 * context that is not a wrapper.
 */
private fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}
