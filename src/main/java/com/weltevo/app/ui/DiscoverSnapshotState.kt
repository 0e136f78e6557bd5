/*
 * Copies a DiscoverSnapshot into two places: the live UI state and the cached home payload on
 * disk. Both functions copy the same lists, pages and has-more flags, so a field added to the
 * snapshot must be added to both. Only the UI side takes the overall hasMore flag.
 */
package com.weltevo.app.ui

import com.weltevo.app.data.CachedHomePayload
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

/** Shows [snapshot] as the discover feed: its lists, pages and has-more flags. */
internal fun MainViewModel.applyDiscoverSnapshot(snapshot: DiscoverSnapshot) {
    // Any applied snapshot marks the feed network-ready and ends loading, whatever the snapshot
    // came from.
    _uiState.update {
        it.copy(
            discoverPinnedArticles = snapshot.pinnedArticles,
            discoverFeedArticles = snapshot.articles,
            discoverFeedResources = snapshot.resources,
            discoverFeedSkins = snapshot.skins,
            discoverFeedServers = snapshot.servers,
            discoverArticlePage = snapshot.articlePage,
            discoverResourcePage = snapshot.resourcePage,
            discoverSkinPage = snapshot.skinPage,
            discoverServerPage = snapshot.serverPage,
            discoverArticleHasMore = snapshot.articleHasMore,
            discoverResourceHasMore = snapshot.resourceHasMore,
            discoverSkinHasMore = snapshot.skinHasMore,
            discoverServerHasMore = snapshot.serverHasMore,
            discoverHasMore = snapshot.hasMore,
            discoverNetworkReady = true,
            discoverLoading = false
        )
    }
}

/** Writes [snapshot] into the cached home payload, keeping the rest of the cached home. */
internal suspend fun MainViewModel.persistDiscoverSnapshotInHomeCache(snapshot: DiscoverSnapshot) {
    // The existing record is read so the home fields outside discover survive. When nothing is
    // cached, or decoding yields null, an empty payload is the base.
    val cached = loadCachedHomeRecord()?.let { decodeCachedHomePayload(it) } ?: CachedHomePayload()
    // cachedAt is stamped with the current time at each write.
    val updated = cached.copy(
        discoverPinnedArticles = snapshot.pinnedArticles,
        discoverFeedArticles = snapshot.articles,
        discoverFeedResources = snapshot.resources,
        discoverFeedSkins = snapshot.skins,
        discoverFeedServers = snapshot.servers,
        discoverArticleHasMore = snapshot.articleHasMore,
        discoverResourceHasMore = snapshot.resourceHasMore,
        discoverSkinHasMore = snapshot.skinHasMore,
        discoverServerHasMore = snapshot.serverHasMore,
        discoverArticlePage = snapshot.articlePage,
        discoverResourcePage = snapshot.resourcePage,
        discoverSkinPage = snapshot.skinPage,
        discoverServerPage = snapshot.serverPage,
        cachedAt = System.currentTimeMillis()
    )
    // Both the JSON encoding and the cache write run on the IO dispatcher.
    withContext(Dispatchers.IO) {
        cacheHomePayload(json.encodeToString(CachedHomePayload.serializer(), updated))
    }
}
