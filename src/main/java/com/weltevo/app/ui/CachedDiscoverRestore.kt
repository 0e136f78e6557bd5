/*
 * Groups cached discover-screen lists: pinned and regular articles, resources, skins and servers,
 * so they can be restored together.
 */
package com.weltevo.app.ui

import com.weltevo.app.data.ArticleItem
import com.weltevo.app.data.ResourceItem
import com.weltevo.app.data.ServerItem
import com.weltevo.app.data.SkinItem

data class CachedDiscoverRestore(
    val pinnedArticles: List<ArticleItem>,
    val articles: List<ArticleItem>,
    val resources: List<ResourceItem>,
    val skins: List<SkinItem>,
    val servers: List<ServerItem>
) {
    /**
     * True when at least one of the five lists is non-empty; false only when all five are empty.
     */
    val hasContent: Boolean
        get() = pinnedArticles.isNotEmpty() || articles.isNotEmpty() ||
            resources.isNotEmpty() || skins.isNotEmpty() || servers.isNotEmpty()
}
