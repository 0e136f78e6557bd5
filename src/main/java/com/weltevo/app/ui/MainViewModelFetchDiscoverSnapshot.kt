/*
 * Builds one discover-page snapshot by starting four concurrent fetches inside a single
 * coroutineScope and then merging the results locally. Articles are sampled over several
 * consecutive pages, deduplicated by id and split into pinned and normal lists. Resources and
 * skins are deduplicated by id, and servers have their recommended entries removed. All four
 * fetches are children of one scope, so a failure in any await cancels the others and fails the
 * whole call.
 */
package com.weltevo.app.ui

import com.weltevo.app.data.ArticleItem

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * 一次性并行拉取文章、资源、皮肤、服务器四路数据，并在本地完成置顶/去重/分页聚合。
 * 任意单路失败会让整次快照失败。
 */
internal suspend fun MainViewModel.fetchDiscoverSnapshot(
    articlePage: Int,
    resourcePage: Int,
    skinPage: Int,
    serverPage: Int,
    articleSamplePages: Int,
    perPage: Int,
    cacheBust: Long?
): DiscoverSnapshot = coroutineScope {
    // The sampled article pages are requested one after another inside this single async. For
    // example, articlePage 3 with articleSamplePages 2 fetches pages 3 and 4, and a sample count
    // of zero or less yields an empty list.
    val articlesDeferred = async {
        (articlePage until articlePage + articleSamplePages).map { sampledPage ->
            repository.fetchArticles(
                page = sampledPage,
                perPage = perPage,
                cacheBust = cacheBust
            )
        }
    }
    val resourcesDeferred = async {
        repository.fetchResources(page = resourcePage, perPage = perPage, cacheBust = cacheBust)
    }
    val skinsDeferred = async {
        repository.fetchSkins(page = skinPage, perPage = perPage, cacheBust = cacheBust)
    }
    val serversDeferred = async {
        repository.fetchServers(
            page = serverPage,
            perPage = perPage,
            cacheBust = cacheBust
        )
    }
    val articleResponses = articlesDeferred.await()
    val resourceResponse = resourcesDeferred.await()
    val skinResponse = skinsDeferred.await()
    val serverPayload = serversDeferred.await()

    // distinctBy keeps the first occurrence, so an article returned by two sampled pages is kept
    // from the earlier page.
    val mergedArticles = articleResponses
        .flatMap { it.items }
        .distinctBy { it.id }
    // Any isPinned value above zero counts as pinned. The normal list is sorted newest first by
    // publish time, and ties are broken by the larger id first.
    val pinnedArticles = mergedArticles.filter { it.isPinned > 0 }
    val normalArticles = mergedArticles
        .filter { it.isPinned <= 0 }
        .sortedWith(
            compareByDescending<ArticleItem> {
                parseDiscoverTimeMillis(
                    discoverPublishedAt(
                        createdAt = it.createdAt,
                        updatedAt = it.updatedAt
                    )
                )
            }.thenByDescending { it.id }
        )
    // This takes the highest page reported by any sample, clamped so it is never below the
    // requested page, and falls back to articlePage when there are no responses.
    val articleResponsePage = articleResponses.map { it.pagination.page }.maxOrNull()
        ?.coerceAtLeast(articlePage)
        ?: articlePage
    // Clamping to the reported page makes articleHasMore false instead of inconsistent. For
    // example, if pages 3 and 4 report page 4 and totalPages 6, then hasMore is true.
    val articleResponseTotalPages = articleResponses.map { it.pagination.totalPages }.maxOrNull()
        ?.coerceAtLeast(articleResponsePage)
        ?: articleResponsePage
    val normalizedPinned = normalizeDiscoverPinnedArticles(pinnedArticles)
    val mergedResources = resourceResponse.items.distinctBy { it.id }
    val resourcePagination = resourceResponse.pagination
    val mergedSkins = skinResponse.items.distinctBy { it.id }
    val skinPagination = skinResponse.pagination
    val normalizedServers = excludeRecommendedServers(
        items = serverPayload.items,
        excluded = serverPayload.recommendedItems
    )
    val serverPagination = serverPayload.pagination
    val categories = serverPayload.filters.categories
    val categoryNames = serverPayload.filters.categoryNames
    val availableVersions = serverPayload.filters.versions
    DiscoverSnapshot(
        pinnedArticles = normalizedPinned,
        articles = normalArticles,
        resources = mergedResources,
        resourcePagination = resourcePagination,
        skins = mergedSkins,
        skinsPagination = skinPagination,
        servers = normalizedServers,
        serversPagination = serverPagination,
        serverCategoryOptions = categories,
        serverCategoryNameMap = categoryNames,
        serverVersionOptions = availableVersions,
        articlePage = articleResponsePage,
        resourcePage = resourceResponse.pagination.page.coerceAtLeast(resourcePage),
        skinPage = skinResponse.pagination.page.coerceAtLeast(skinPage),
        serverPage = serverPayload.pagination.page.coerceAtLeast(serverPage),
        articleHasMore = articleResponsePage < articleResponseTotalPages,
        resourceHasMore = resourceResponse.pagination.page < resourceResponse.pagination.totalPages,
        skinHasMore = skinResponse.pagination.page < skinResponse.pagination.totalPages,
        serverHasMore = serverPayload.pagination.page < serverPayload.pagination.totalPages
    )
}
