package com.weltevo.app.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import java.io.IOException

/**
 * The comment captcha service (an outside verification service reached at the site's root): its
 * slider page, which a WebView shows and which reports the ticket through the page's
 * SliderCaptchaBridge, and its picture of a code to type.
 */
internal val COMMENT_SLIDER_CAPTCHA_URL: String get() = "$SITE_BASE/api/captcha.php?action=slider"

/** A new captcha picture (PNG bytes) whose code the comment post then accepts as its ticket. */
internal suspend fun WelteVoRepository.fetchCommentCaptcha(): ByteArray = withContext(Dispatchers.IO) {
    val request = Request.Builder().url("$SITE_BASE/api/captcha.php?action=image&_ts=${System.currentTimeMillis()}").get().build()
    ApiClient.httpClient.newCall(request).execute().use { response ->
        if (!response.isSuccessful) throw IOException("captcha ${response.code}")
        response.body?.bytes() ?: ByteArray(0)
    }
}
