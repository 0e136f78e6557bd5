package com.weltevo.app.ui.screen

import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView

/** A Bilibili video id (BV and ten letters or digits) in an address or a player tag. */
internal val BILIBILI_BVID = Regex("BV[0-9A-Za-z]{10}")

/** True for an https address on Bilibili's own hosts (bilibili.com, b23.tv and their subdomains). */
internal fun isTrustedBilibiliUri(uri: Uri): Boolean {
    val host = uri.host?.lowercase() ?: return false
    return uri.scheme == "https" && listOf("bilibili.com", "b23.tv", "hdslb.com", "bilivideo.com").any { host == it || host.endsWith(".$it") }
}

/**
 * A Bilibili video of a detail page. A trusted video address with a BV id plays in the page's
 * player on request (a WebView that loads Bilibili's pages only and is torn down on leaving);
 * any other address opens in the browser.
 */
@Composable
internal fun BilibiliVideoCard(url: String) {
    val context = LocalContext.current
    val uri = remember(url) { Uri.parse(url.trim()) }
    val playerHtml = remember(url) {
        BILIBILI_BVID.find(url)?.value?.takeIf { isTrustedBilibiliUri(uri) }?.let { bvid ->
            "<html><body style=\"margin:0\"><iframe src=\"https://player.bilibili.com/player.html?bvid=$bvid&autoplay=0\" " +
                "width=\"100%\" height=\"100%\" frameborder=\"0\" allowfullscreen></iframe></body></html>"
        }
    }
    val shouldLoadPlayer = remember(url) { mutableStateOf(false) }
    val webViewRef: MutableState<WebView?> = remember { mutableStateOf(null) }
    DisposableEffect(url) { BilibiliWebViewDisposer(webViewRef) }
    DetailPanel {
        Text("视频介绍", style = MaterialTheme.typography.titleMedium)
        FilledTonalButton(onClick = {
            if (playerHtml != null) shouldLoadPlayer.value = true
            else runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
        }) { BilibiliVideoButtonLabel(playerHtml, shouldLoadPlayer) }
        if (shouldLoadPlayer.value && playerHtml != null) {
            AndroidView(
                factory = { viewContext ->
                    WebView(viewContext).apply {
                        settings.javaScriptEnabled = true
                        webViewClient = BilibiliVideoWebViewClient()
                        loadDataWithBaseURL("https://www.bilibili.com", playerHtml, "text/html", "utf-8", null)
                        webViewRef.value = this
                    }
                },
                modifier = Modifier.fillMaxWidth().height(210.dp),
            )
        }
    }
}
