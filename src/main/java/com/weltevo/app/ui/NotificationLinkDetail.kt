package com.weltevo.app.ui

import com.weltevo.app.data.SITE_BASE
import java.net.URI

/**
 * The path segments of a site link: a path such as "/resource/3", or a URL on the site's host or
 * the share host; null for a link elsewhere or one that doesn't parse.
 */
internal fun notificationLinkPath(link: String): List<String>? {
    val uri = runCatching { URI(link.trim()) }.getOrNull() ?: return null
    val host = uri.host?.lowercase()
    if (host != null && host != URI(SITE_BASE).host && host != "weltevo.example" && host != "www.weltevo.example") return null
    return uri.path.orEmpty().split('/').filter { it.isNotBlank() }
}

/**
 * The resource, skin or article a notification link names ("/resource/3", "/skins/7",
 * "/article/my-base", singular or plural, as a path or a site URL); none for any other link.
 */
internal fun parseNotificationLinkTarget(link: String): NotificationLinkTarget {
    val parts = notificationLinkPath(link)?.takeIf { it.size == 2 } ?: return NotificationLinkTarget()
    return when (parts[0].lowercase()) {
        "resource", "resources" -> NotificationLinkTarget(resourceId = parts[1].toIntOrNull())
        "skin", "skins" -> NotificationLinkTarget(skinId = parts[1].toIntOrNull())
        "article", "articles" -> NotificationLinkTarget(articleIdOrSlug = parts[1])
        else -> NotificationLinkTarget()
    }
}

/**
 * The detail page a notification link opens: the linked resource, skin or article, or the message
 * centre for "/dashboard/notifications"; null when the link names no detail page.
 */
internal fun notificationLinkDetail(link: String): InAppDetail? {
    val target = parseNotificationLinkTarget(link)
    return when {
        target.resourceId != null -> InAppDetail.Resource(target.resourceId)
        target.skinId != null -> InAppDetail.Skin(target.skinId)
        target.articleIdOrSlug != null -> InAppDetail.Article(target.articleIdOrSlug)
        notificationLinkPath(link) == listOf("dashboard", "notifications") -> InAppDetail.Notifications
        else -> null
    }
}
