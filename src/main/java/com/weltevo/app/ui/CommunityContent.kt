/*
 * Hosts the Community tab. It starts the first load of posts and passes every shared state holder
 * on, unchanged, to CommunityTabContent.
 */
package com.weltevo.app.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope

/** The Community tab (see [CommunityTabContent]); its posts load the first time it shows. */
@Composable
internal fun CommunityContent(
    listState: LazyListState,
    viewModel: MainViewModel,
    context: Context,
    pendingPublishAfterLogin: MutableState<Boolean>,
    pagerTabs: List<BottomTab>,
    scope: CoroutineScope,
    pagerState: PagerState,
    state: State<MainUiState>,
    selectedDetail: MutableState<InAppDetail?>,
    composerOpenSignal: MutableState<Int>,
    currentTab: MutableState<BottomTab>,
) {
    // This is keyed on viewModel, so it runs when the tab enters composition. Without force,
    // loadCommunityArticles returns early once the list is loaded or loading, so returning to the
    // tab does not refetch.
    LaunchedEffect(viewModel) { viewModel.loadCommunityArticles() }
    CommunityTabContent(
        listState, viewModel, context, pendingPublishAfterLogin, pagerTabs, scope, pagerState, state, selectedDetail,
        composerOpenSignal, currentTab,
    )
}
