/*
 * Fetches server status over HTTP on the IO dispatcher by building the request path from the
 * normalized edition and address, then either parses the body or throws.
 */
package com.weltevo.app.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request

internal suspend fun WelteVoRepository.fetchServerStatus(
    address: String,
    edition: String,
): ServerStatusPayload = withContext(Dispatchers.IO) {
    // Trimming keeps stray spaces out of the encoded path segment.
    val normalizedAddress = address.trim()
    // Unknown editions fall back to "java"
    val normalizedEdition = edition.lowercase().takeIf { it == "java" || it == "bedrock" } ?: "java"
    // Each segment is percent-encoded separately, so a slash in the address cannot add path
    // levels.
    val url = withHostSetting("https://api.mcstatus.io/").toHttpUrl().newBuilder()
        .addPathSegment("v2")
        .addPathSegment("status")
        .addPathSegment(normalizedEdition)
        .addPathSegment(normalizedAddress)
        .build()
    val request = Request.Builder()
        .url(url)
        .get()
        .build()

    ApiClient.httpClient.newCall(request).execute().use { response ->
        val raw = response.body?.string().orEmpty()
        // Failures throw with the body as the message, or fixed text when the body is blank.
        if (!response.isSuccessful) {
            throw IllegalArgumentException(raw.ifBlank { "服务器状态加载失败" })
        }
        parseServerStatusPayload(
            raw,
            normalizedAddress,
            normalizedEdition,
        )
    }
}
