/*
 * Builds the home screen from the current main UI state and wires HomeScreen's callbacks to the
 * open helpers, MainViewModel actions or local state. The discover page size lives in a
 * caller-owned mutable state. The selected detail and the unlocked download id are passed to the
 * open helpers.
 */
package com.weltevo.app.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable

/**
 * All state holders come from the caller, so Content reads their current values when it runs, and
 * writes made here are seen by anyone holding the same objects.
 */
internal class WelteVoAppHomeContent(
    private val homeListState: LazyListState,
    private val homeDiscoverVisibleCount: androidx.compose.runtime.MutableState<Int>,
    private val viewModel: MainViewModel,
    private val unlockedResourceDownloadId: androidx.compose.runtime.MutableState<Int?>,
    private val context: android.content.Context,
    private val minecraftWordleViewModel: MinecraftWordleViewModel,
    private val mainUiState: androidx.compose.runtime.State<MainUiState>,
    private val detail: androidx.compose.runtime.MutableState<InAppDetail?>
) {
    @Composable
    fun Content() {
        // Load-more requests keep the discover count at ten or more: a request for 4 stores 10,
        // one for 25 stores 25. A new ResourceOpener is built on each call of Content, and publish
        // passes coverPaths on as coverUploads.
        com.weltevo.app.ui.screen.HomeScreen(
            uiState = mainUiState.value,
            homeListState = homeListState,
            discoverVisibleCount = homeDiscoverVisibleCount.value,
            onLoadMoreDiscover = { next -> homeDiscoverVisibleCount.value = next.coerceAtLeast(10) },
            onOpenResource = ResourceOpener(viewModel, unlockedResourceDownloadId, detail),
            onOpenServer = { server ->
                openServer(viewModel, detail, server)
            },
            onOpenWikiSkin = { skin ->
                openSkin(viewModel, detail, skin)
            },
            onOpenArticle = { article ->
                openArticle(viewModel, detail, article)
            },
            onOpenSeed = { seed ->
                openSeed(viewModel, detail, seed)
            },
            onOpenMinecraftWordle = {
                openMinecraftWordle(minecraftWordleViewModel, detail, context)
            },
            onLoadMoreDiscoverFeed = {
                viewModel.loadMoreDiscoverFeed()
            },
            onPublishDiscoverArticle = { title, body, category, originalUrl, coverPaths ->
                viewModel.publishDiscoverArticle(
                    title = title,
                    body = body,
                    category = category,
                    originalUrl = originalUrl,
                    coverUploads = coverPaths,
                )
            },
            onClearDiscoverFeedback = {
                viewModel.clearDiscoverPublishFeedback()
            },
            onDiscoverScrollHandled = {
                viewModel.consumeDiscoverScrollTarget()
            },
        )
    }
}
