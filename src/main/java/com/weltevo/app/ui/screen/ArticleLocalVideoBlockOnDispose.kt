/*
 * When the effect is disposed, stops playback of the held VideoView if there is one, then clears
 * the reference so no later code reaches the stopped view.
 */
package com.weltevo.app.ui.screen

import android.widget.VideoView
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

internal class ArticleLocalVideoBlockOnDispose(
    private val videoViewRef: MutableState<VideoView?>
) : DisposableEffectResult {
    override fun dispose() {
        videoViewRef.value?.stopPlayback()
        videoViewRef.value = null
    }
}
