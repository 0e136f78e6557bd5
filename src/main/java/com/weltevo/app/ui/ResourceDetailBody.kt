package com.weltevo.app.ui

import android.content.Context
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.weltevo.app.ui.screen.AppDownloadTask
import kotlinx.coroutines.CoroutineScope

/** The resource detail page (see [ResourceDetailContent]). */
@Composable
internal fun ResourceDetailBody(
    viewModel: MainViewModel,
    unlockedResourceDownloadId: MutableState<Int?>,
    state: State<MainUiState>,
    scope: CoroutineScope,
    pagerState: PagerState,
    pagerTabs: List<BottomTab>,
    context: Context,
    detail: MutableState<InAppDetail?>,
    currentTab: MutableState<BottomTab>,
    downloadTasks: MutableState<List<AppDownloadTask>>,
) = ResourceDetailContent(viewModel, unlockedResourceDownloadId, state, scope, pagerState, pagerTabs, context, detail, currentTab, downloadTasks)()
