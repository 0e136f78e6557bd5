package com.weltevo.app.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.weltevo.app.data.ResourceItem
import kotlinx.coroutines.CoroutineScope

/** One page of the tab pager: the tab at [page] of [pagerTabs] (see [WelteVoAppPagerContent]). */
@Composable
internal fun PagerScope.PagerSection(
    page: Int,
    pagerTabs: List<BottomTab>,
    scope: CoroutineScope,
    context: Context,
    model: MainViewModel,
    uiState: State<MainUiState>,
    diskCacheClearingState: MutableState<Boolean>,
    homeListState: LazyListState,
    homeDiscoverVisibleCountState: MutableState<Int>,
    unlockedResourceDownloadIdState: MutableState<Int?>,
    minecraftWordleViewModel: MinecraftWordleViewModel,
    detailState: MutableState<InAppDetail?>,
    resourceListState: LazyListState,
    pendingRejectedResourceEditState: MutableState<ResourceItem?>,
    communityListState: LazyListState,
    pendingCommunityPublishAfterLoginState: MutableState<Boolean>,
    pagerState: PagerState,
    communityComposerOpenSignalState: MutableState<Int>,
    currentTabState: MutableState<BottomTab>,
    skinListState: LazyListState,
    myListState: LazyListState,
) = WelteVoAppPagerContent(
    pagerTabs, scope, context, model, uiState, diskCacheClearingState, homeListState, homeDiscoverVisibleCountState,
    unlockedResourceDownloadIdState, minecraftWordleViewModel, detailState, resourceListState,
    pendingRejectedResourceEditState, communityListState, pendingCommunityPublishAfterLoginState, pagerState,
    communityComposerOpenSignalState, currentTabState, skinListState, myListState,
)(this, page)
