/*
 * Turns a share link into a content kind and an id, or null when the link does not match. The
 * scheme and host must match, the path must have exactly two segments, and numeric kinds need a
 * positive id.
 */
package com.weltevo.app.ui

import java.net.URI

data class ShareDetailRoute(
    val kind: ShareDetailKind,
    val reference: String
)

/**
 * 解析分享链接：`https://weltevo.example/{type}/{id}`
 * 支持：server / article / resource / skin
 */
fun parseWelteVoShareDetailUrl(raw: String): ShareDetailRoute? {
    /**
     * A malformed string makes the URI constructor throw, and runCatching turns that into a null
     * result.
     */
    val uri = runCatching { URI(raw.trim()) }.getOrNull() ?: return null
    if (!uri.scheme.equals("https", ignoreCase = true)) return null
    val host = uri.host?.lowercase()
    if (host != "weltevo.example" && host != "www.weltevo.example") return null
    /**
     * Empty segments are dropped, so "/server/12/" and "//server//12" both give ["server", "12"].
     */
    val parts = uri.path.orEmpty().trim('/').split('/').filter { it.isNotBlank() }
    if (parts.size != 2) return null
    val id = parts[1].trim()
    if (id.isBlank()) return null
    /**
     * The type matches in any case. "server/0" and "skin/x" give null, while "article/abc" keeps
     * "abc" as it is.
     */
    return when (parts[0].lowercase()) {
        "server" -> if (id.toIntOrNull()?.let { it > 0 } == true) ShareDetailRoute(ShareDetailKind.Server, id) else null
        "article" -> ShareDetailRoute(ShareDetailKind.Article, id)
        "resource" -> if (id.toIntOrNull()?.let { it > 0 } == true) ShareDetailRoute(ShareDetailKind.Resource, id) else null
        "skin" -> if (id.toIntOrNull()?.let { it > 0 } == true) ShareDetailRoute(ShareDetailKind.Skin, id) else null
        else -> null
    }
}
