package com.weltevo.app.ui

import com.weltevo.app.data.ArticleItem
import com.weltevo.app.data.ResourceItem
import com.weltevo.app.data.ServerDetailPayload
import com.weltevo.app.data.SkinItem
import com.weltevo.app.data.absoluteUrl

/** The site that share links point at; parseWelteVoShareDetailUrl reads the same form back. */
private const val SHARE_SITE_BASE = "https://weltevo.example"

/**
 * Builds what the share sheet and the community card share: the first of [resource], [skin],
 * [server], [article] and [community] that is set, as title, short summary, page link
 * `https://weltevo.example/{resource|skin|server|article}/{id}`, cover and type label. Null when
 * none is set.
 */
fun buildSharePayload(
    resource: ResourceItem? = null,
    skin: SkinItem? = null,
    server: ServerDetailPayload? = null,
    article: ArticleItem? = null,
    community: ArticleItem? = null,
): DetailSharePayload? {
    fun payload(path: String, title: String, summary: String?, cover: String?, label: String) =
        DetailSharePayload(
            title = title,
            summary = summary.orEmpty().replace(Regex("<[^>]*>|\\s+"), " ").trim().take(80),
            pageUrl = "$SHARE_SITE_BASE/$path",
            coverUrl = absoluteUrl(cover),
            typeLabel = label,
        )
    // Articles open by slug when they have one, as the article detail loads them.
    fun articlePath(item: ArticleItem) = "article/${item.slug.ifBlank { item.id.toString() }}"
    return when {
        resource != null -> payload(
            "resource/${resource.id}", resource.title, resource.description,
            resource.coverImage ?: resource.images.firstOrNull(), "资源",
        )
        skin != null -> payload(
            "skin/${skin.id}", skin.name, skin.author?.let { "作者 ${it.nickname ?: it.username.orEmpty()}" },
            skin.bodyPreviewPath ?: skin.previewPath, "皮肤",
        )
        server != null -> payload(
            "server/${server.server.id.takeIf { it > 0 } ?: server.server.serverId}", server.server.name, server.server.description,
            server.server.banner, "服务器",
        )
        article != null -> payload(articlePath(article), article.title, article.content, null, "文章")
        community != null -> payload(articlePath(community), community.title, community.content, null, "社区")
        else -> null
    }
}
