/*
 * Restores the home screen in one state update from the record the last refresh saved. The record
 * is loaded and decoded, the discover lists are derived from it, and every restored field is
 * written into `_uiState` at once. If loading or decoding yields null, the function returns before
 * touching state, so fields from a cache are never mixed with a partial restore.
 */
package com.weltevo.app.ui

import kotlinx.coroutines.flow.update

/**
 * Shows the home that the last refresh saved ("home_payload"): meta, home, latest lists, discover
 * feed, server filters and app settings. A missing or unreadable cache changes nothing.
 */
internal suspend fun MainViewModel.restoreHomeFromCache() {
    // Both a missing record and one that fails to decode end here with no change.
    val cached = loadCachedHomeRecord()?.let { decodeCachedHomePayload(it) } ?: return
    val discover = cached.cachedDiscoverRestore()
    // Each total page count is clamped to at least 1, so a cached pagination of 0 shows as page 1
    // of 1. The cached resources fill both `searchResources` and `downloadResources`, and the
    // cached articles fill both `latestArticles` and `homeArticlesFeed`.
    _uiState.update {
        it.copy(
            meta = cached.meta,
            resourceVersions = cached.resourceVersions,
            home = cached.home,
            searchResources = cached.resources,
            downloadResources = cached.resources,
            resourceTotalPages = cached.resourcesPagination.totalPages.coerceAtLeast(1),
            skinTotalPages = cached.skinsPagination.totalPages.coerceAtLeast(1),
            serverTotalPages = cached.serversPagination.totalPages.coerceAtLeast(1),
            latestResources = cached.latestResources,
            latestSkins = cached.skins,
            latestArticles = cached.articles,
            homeArticlesFeed = cached.articles,
            todayFirstSeed = cached.todayFirstSeed,
            discoverPinnedArticles = discover.pinnedArticles,
            discoverFeedArticles = discover.articles,
            discoverFeedResources = discover.resources,
            discoverFeedSkins = discover.skins,
            discoverFeedServers = discover.servers,
            discoverArticlePage = cached.discoverArticlePage,
            discoverResourcePage = cached.discoverResourcePage,
            discoverSkinPage = cached.discoverSkinPage,
            discoverServerPage = cached.discoverServerPage,
            discoverArticleHasMore = cached.discoverArticleHasMore,
            discoverResourceHasMore = cached.discoverResourceHasMore,
            discoverSkinHasMore = cached.discoverSkinHasMore,
            discoverServerHasMore = cached.discoverServerHasMore,
            serverCategoryOptions = cached.serverCategoryOptions,
            serverCategoryNameMap = cached.serverCategoryNameMap,
            serverVersionOptions = cached.serverVersionOptions,
            appAnnouncementHtml = cached.appAnnouncementHtml,
            appLoginPersistDays = cached.appLoginPersistDays,
            appAskEntryEnabled = cached.appAskEntryEnabled,
            appAdsEnabled = cached.appAdsEnabled
        )
    }
}
