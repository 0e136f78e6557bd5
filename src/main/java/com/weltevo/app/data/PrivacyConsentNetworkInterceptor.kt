/*
 * Blocks every outgoing OkHttp request until the stored privacy consent has been accepted.
 */
package com.weltevo.app.data

import com.weltevo.app.PrivacyConsent
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class PrivacyConsentNetworkInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // Any exception while reading the cached consent counts as not accepted, so requests are
        // refused rather than sent.
        val accepted =
            runCatching {
                val cache = LocalDownloadStore.getCache(PrivacyConsent.CACHE_KEY)
                PrivacyConsent.isAccepted(cache?.payload)
            }.getOrDefault(false)
        if (!accepted) {
            throw IOException("用户尚未同意隐私政策，已阻止联网请求")
        }
        return chain.proceed(chain.request())
    }
}
