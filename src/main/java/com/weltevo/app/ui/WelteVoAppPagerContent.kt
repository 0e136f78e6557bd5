/*
 * Renders the body of one page in the bottom-tab pager, and wraps most tabs in a pull-to-refresh
 * container. The class gets all screen state through its constructor, so a caller builds it once
 * and then invokes it for each page. It reads the shared MainUiState and hands the same
 * MutableState holders to several screens, so a value one screen writes, such as the selected
 * detail or the unlocked download id, is seen by the others. Refreshes go to MainViewModel, mostly
 * through refreshWithClientCacheReset.
 */
package com.weltevo.app.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.weltevo.app.data.ResourceItem
import kotlinx.coroutines.CoroutineScope

/**
 * The list states are held outside the page composition, so each tab keeps its scroll position
 * when the pager disposes a page and composes it again.
 */
internal class WelteVoAppPagerContent(
    private val pagerTabs: List<BottomTab>,
    private val scope: CoroutineScope,
    private val context: Context,
    private val viewModel: MainViewModel,
    private val state: State<MainUiState>,
    private val diskCacheClearing: MutableState<Boolean>,
    private val homeListState: LazyListState,
    private val homeDiscoverVisibleCount: MutableState<Int>,
    private val unlockedResourceDownloadId: MutableState<Int?>,
    private val minecraftWordleViewModel: MinecraftWordleViewModel,
    private val detail: MutableState<InAppDetail?>,
    private val resourceListState: LazyListState,
    private val pendingRejectedResourceEdit: MutableState<ResourceItem?>,
    private val communityListState: LazyListState,
    private val pendingCommunityPublishAfterLogin: MutableState<Boolean>,
    private val pagerState: PagerState,
    private val communityComposerOpenSignal: MutableState<Int>,
    private val currentTab: MutableState<BottomTab>,
    private val skinListState: LazyListState,
    private val myListState: LazyListState
) {
    /**
     * The page index is looked up in pagerTabs, so it must be within 0 until pagerTabs.size, or
     * the lookup throws.
     */
    @Composable
    operator fun invoke(pageScope: PagerScope, page: Int) {
        when (pagerTabs[page]) {
            BottomTab.Home -> AppPullRefreshContainer(
                isRefreshing = state.value.isRefreshing,
                onRefresh = remember(scope, context, viewModel) {
                    {
                        // The refresh lambda is remembered against scope, context and viewModel,
                        // so the same instance is reused across recompositions until one of those
                        // changes. The diskCacheClearing holder is passed along with the refresh
                        // action.
                        refreshWithClientCacheReset(scope, diskCacheClearing, context, viewModel::refreshAll)
                    }
                }
            ) {
                HomeContent(
                    listState = homeListState,
                    discoverVisibleCount = homeDiscoverVisibleCount,
                    viewModel = viewModel,
                    unlockedResourceDownloadId = unlockedResourceDownloadId,
                    context = context,
                    wordleViewModel = minecraftWordleViewModel,
                    state = state,
                    selectedDetail = detail
                )
            }

            // The Ranking page composes nothing.
            BottomTab.Ranking -> Unit

            BottomTab.Resource -> AppPullRefreshContainer(
                isRefreshing = state.value.isRefreshing,
                onRefresh = remember(scope, context, viewModel) {
                    {
                        // Unlike Home, Skin and Mine, Resource also calls
                        // ensureResourceFeaturedLoaded(true), after refreshAll and inside the same
                        // block.
                        refreshWithClientCacheReset(scope, diskCacheClearing, context) {
                            viewModel.refreshAll()
                            viewModel.ensureResourceFeaturedLoaded(true)
                        }
                    }
                }
            ) {
                ResourceContent(
                    listState = resourceListState,
                    viewModel = viewModel,
                    state = state,
                    unlockedResourceDownloadId = unlockedResourceDownloadId,
                    selectedDetail = detail,
                    pendingRejectedResourceEdit = pendingRejectedResourceEdit
                )
            }

            // This indicator follows the community loading flag rather than isRefreshing, and only
            // while articles are already present, so a first load into an empty list shows no pull
            // indicator. Its refresh calls loadCommunityArticles(true) directly, without
            // refreshWithClientCacheReset.
            BottomTab.Community -> AppPullRefreshContainer(
                isRefreshing = state.value.community.loading && state.value.community.articles.isNotEmpty(),
                onRefresh = remember(viewModel) { { viewModel.loadCommunityArticles(true) } }
            ) {
                // Community is the only page that receives pagerState, pagerTabs, scope and
                // currentTab in addition to the shared holders.
                CommunityContent(
                    listState = communityListState,
                    viewModel = viewModel,
                    context = context,
                    pendingPublishAfterLogin = pendingCommunityPublishAfterLogin,
                    pagerTabs = pagerTabs,
                    scope = scope,
                    pagerState = pagerState,
                    state = state,
                    selectedDetail = detail,
                    composerOpenSignal = communityComposerOpenSignal,
                    currentTab = currentTab
                )
            }

            // Skin and Mine use the same refresh path as Home: refreshWithClientCacheReset
            // wrapping viewModel::refreshAll.
            BottomTab.Skin -> AppPullRefreshContainer(
                isRefreshing = state.value.isRefreshing,
                onRefresh = remember(scope, context, viewModel) {
                    {
                        refreshWithClientCacheReset(scope, diskCacheClearing, context, viewModel::refreshAll)
                    }
                }
            ) {
                SkinContent(listState = skinListState, viewModel = viewModel, state = state, selectedDetail = detail)
            }

            BottomTab.Mine -> AppPullRefreshContainer(
                isRefreshing = state.value.isRefreshing,
                onRefresh = remember(scope, context, viewModel) {
                    {
                        refreshWithClientCacheReset(scope, diskCacheClearing, context, viewModel::refreshAll)
                    }
                }
            ) {
                MineContent(listState = myListState, viewModel = viewModel, state = state, context = context, selectedDetail = detail)
            }
        }
    }
}
