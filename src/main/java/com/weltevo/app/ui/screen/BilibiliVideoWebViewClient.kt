package com.weltevo.app.ui.screen

import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

internal class BilibiliVideoWebViewClient : WebViewClient() {
    // Only trusted Bilibili URLs may load inside the player; everything else is blocked.
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        val uri = request?.url
        // Returning true cancels the navigation, so a missing URL is blocked as well as an
        // untrusted one.
        return !(uri != null && isTrustedBilibiliUri(uri))
    }
}
