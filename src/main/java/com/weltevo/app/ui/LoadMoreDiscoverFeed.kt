/*
 * Pages the discover feed forward. A guard on the loading and has-more flags stops overlapping or
 * pointless calls. One snapshot request then asks for the next page of all four sections. The
 * state update appends results only to sections still flagged as having more, removing duplicates
 * by id. A section's has-more flag can only go from true to false here, and the overall flag is
 * true if any section's flag is. The consume function clears a one-shot scroll request.
 */
package com.weltevo.app.ui

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Appends the next page of each discover section that has one (articles, resources, skins,
 * servers); pinned posts join the pinned list. Does nothing while loading or when no section has more.
 */
fun MainViewModel.loadMoreDiscoverFeed() {
    // Page numbers come from this snapshot, so an article page of 2 requests page 3 even if state
    // changes before the reply.
    val state = _uiState.value
    // Returning while a load runs keeps two calls from appending the same pages twice.
    if (state.discoverLoadingMore || !state.discoverHasMore) return
    _uiState.update { it.copy(discoverLoadingMore = true) }
    viewModelScope.launch {
        runCatching {
            // Every section's next page is requested, including sections already out of pages; the
            // merge below discards those results.
            fetchDiscoverSnapshot(
                state.discoverArticlePage + 1,
                state.discoverResourcePage + 1,
                state.discoverSkinPage + 1,
                state.discoverServerPage + 1,
                1,
                DISCOVER_PAGE_SIZE,
                null,
            )
        }.onSuccess { next ->
            _uiState.update { s ->
                val articles = s.discoverArticleHasMore
                val resources = s.discoverResourceHasMore
                val skins = s.discoverSkinHasMore
                val servers = s.discoverServerHasMore
                // A section stays open only if it was open and this reply has more: open articles
                // with next.articleHasMore false close for good. The list order (articles,
                // resources, skins, servers) matches the indexes read below.
                val hasMore = listOf(articles && next.articleHasMore, resources && next.resourceHasMore, skins && next.skinHasMore, servers && next.serverHasMore)
                // Closed sections keep their lists and page numbers. Open ones append, and
                // distinctBy keeps the first copy of an id, so a repeated item keeps its earlier
                // position.
                s.copy(
                    discoverPinnedArticles = if (articles) normalizeDiscoverPinnedArticles(s.discoverPinnedArticles + next.pinnedArticles) else s.discoverPinnedArticles,
                    discoverFeedArticles = if (articles) (s.discoverFeedArticles + next.articles).distinctBy { it.id } else s.discoverFeedArticles,
                    discoverFeedResources = if (resources) (s.discoverFeedResources + next.resources).distinctBy { it.id } else s.discoverFeedResources,
                    discoverFeedSkins = if (skins) (s.discoverFeedSkins + next.skins).distinctBy { it.id } else s.discoverFeedSkins,
                    discoverFeedServers = if (servers) (s.discoverFeedServers + next.servers).distinctBy { it.id } else s.discoverFeedServers,
                    discoverArticlePage = if (articles) next.articlePage else s.discoverArticlePage,
                    discoverResourcePage = if (resources) next.resourcePage else s.discoverResourcePage,
                    discoverSkinPage = if (skins) next.skinPage else s.discoverSkinPage,
                    discoverServerPage = if (servers) next.serverPage else s.discoverServerPage,
                    discoverArticleHasMore = hasMore[0],
                    discoverResourceHasMore = hasMore[1],
                    discoverSkinHasMore = hasMore[2],
                    discoverServerHasMore = hasMore[3],
                    discoverHasMore = hasMore.any { it },
                )
            }
        }.onFailure { e ->
            _uiState.update { it.copy(errorMessage = resolveUiErrorMessage(e, "加载更多失败，请稍后重试")) }
        }
        // Runs after either outcome, so a failed load clears the flag and can be retried.
        _uiState.update { it.copy(discoverLoadingMore = false) }
    }
}

/** Forgets the article the discover feed was asked to scroll to, once it has scrolled there. */
fun MainViewModel.consumeDiscoverScrollTarget() {
    // With the target null, the feed does not scroll again until a new target is set.
    _uiState.update { it.copy(discoverScrollToArticleId = null) }
}
