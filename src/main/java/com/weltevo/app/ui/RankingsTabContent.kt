/*
 * Connects the rankings tab screen to MainViewModel. Ranking data, resource categories, the
 * has-more flag and the loading flags are read from MainUiState. The selected page and the five
 * per-category list scroll states are owned by the caller and passed straight through. User
 * actions flow back either to the view model or to the shared openResource and openSkin helpers.
 */
package com.weltevo.app.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.weltevo.app.ui.screen.RankingsTabScreen

@Composable
internal fun RankingsTabContent(
    state: MainUiState,
    viewModel: MainViewModel,
    rankingMapsListState: LazyListState,
    rankingModsListState: LazyListState,
    rankingSkinsListState: LazyListState,
    rankingResourcePacksListState: LazyListState,
    rankingShadersListState: LazyListState,
    rankingSelectedPage: Int,
    onSelectedPageChange: (Int) -> Unit,
    detail: MutableState<InAppDetail?>,
    unlockedResourceDownloadId: MutableState<Int?>
) {
    RankingsTabScreen(
        rankingData = state.rankingData,
        resourceCategories = state.meta.resourceCategories,
        rankingHasMore = state.rankingHasMore,
        rankingLoading = state.rankingLoading,
        rankingLoadingMore = state.rankingLoadingMore,
        selectedRankingPage = rankingSelectedPage,
        onSelectedPageChange = onSelectedPageChange,
        rankingModsListState = rankingModsListState,
        rankingMapsListState = rankingMapsListState,
        rankingResourcePacksListState = rankingResourcePacksListState,
        rankingShadersListState = rankingShadersListState,
        rankingSkinsListState = rankingSkinsListState,
        onEnsureLoaded = viewModel::ensureRankingCategoryLoaded,
        onLoadMore = { category -> viewModel.loadMoreRankings(category) },
        onOpenResource = { resource ->
            openResource(viewModel, unlockedResourceDownloadId, detail, resource)
        },
        onOpenSkin = { skin -> openSkin(viewModel, detail, skin) }
    )
}
