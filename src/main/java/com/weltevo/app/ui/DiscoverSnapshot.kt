/*
 * Immutable state for a discover view: pinned and regular articles, resources, skins and servers.
 * Each section has its own current page and more-to-load flag, and the server section also carries
 * filter options and a category name map. The defaults give an empty snapshot on page 1 of every
 * section with nothing more to load.
 */
package com.weltevo.app.ui

import com.weltevo.app.data.ArticleItem
import com.weltevo.app.data.Pagination
import com.weltevo.app.data.ResourceItem
import com.weltevo.app.data.ServerItem
import com.weltevo.app.data.SkinItem

internal data class DiscoverSnapshot(
    val pinnedArticles: List<ArticleItem> = emptyList(),
    val articles: List<ArticleItem> = emptyList(),
    val resources: List<ResourceItem> = emptyList(),
    val resourcePagination: Pagination = Pagination(),
    val skins: List<SkinItem> = emptyList(),
    val skinsPagination: Pagination = Pagination(),
    val servers: List<ServerItem> = emptyList(),
    val serversPagination: Pagination = Pagination(),
    val serverCategoryOptions: List<String> = emptyList(),
    val serverCategoryNameMap: Map<String, String> = emptyMap(),
    val serverVersionOptions: List<String> = emptyList(),
    val articlePage: Int = 1,
    val resourcePage: Int = 1,
    val skinPage: Int = 1,
    val serverPage: Int = 1,
    val articleHasMore: Boolean = false,
    val resourceHasMore: Boolean = false,
    val skinHasMore: Boolean = false,
    val serverHasMore: Boolean = false
) {
    /**
     * True when at least one section can still load another page, so a snapshot with only
     * serverHasMore set still reports true.
     */
    val hasMore: Boolean
        get() = articleHasMore || resourceHasMore || skinHasMore || serverHasMore
}
