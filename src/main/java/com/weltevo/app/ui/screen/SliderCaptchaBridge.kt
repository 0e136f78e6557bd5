package com.weltevo.app.ui.screen

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface

/**
 * 滑块验证 JS 桥。验证通过时由 JS 调用 verified(ticket)，桥把它切回主线程交给
 * onVerified。
 */
internal class SliderCaptchaBridge(private val onVerified: (String) -> Unit) {
    private val mainHandler = Handler(Looper.getMainLooper())

    // 供 JS 调用
    @JavascriptInterface
    fun verified(ticket: String) {
        // JavascriptInterface calls arrive on a WebView background thread, so onVerified is posted
        // to the main thread.
        mainHandler.post { onVerified(ticket) }
    }
}
