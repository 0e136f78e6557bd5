/*
 * DisposableEffect result that stops the held WebView, blanks it and destroys it, then clears the
 * reference so the destroyed view is not reused.
 */
package com.weltevo.app.ui.screen

import android.webkit.WebView
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

internal class BilibiliWebViewDisposer(
    private val webViewRef: MutableState<WebView?>
) : DisposableEffectResult {
    override fun dispose() {
        webViewRef.value?.apply {
            stopLoading()
            loadUrl("about:blank")
            destroy()
        }
        webViewRef.value = null
    }
}
