package com.weltevo.app.ui

import android.content.Context
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.weltevo.app.ui.screen.AppDownloadTask
import kotlinx.coroutines.CoroutineScope

/** The wallpaper detail page: [WallpaperDetailContent] with the states of the app shell. */
@Composable
internal fun WallpaperDetailBody(
    viewModel: MainViewModel,
    topInlineMode: MutableState<TopInlineMode>,
    pagerTabs: List<BottomTab>,
    pagerState: PagerState,
    scope: CoroutineScope,
    state: State<MainUiState>,
    context: Context,
    detail: MutableState<InAppDetail?>,
    currentTab: MutableState<BottomTab>,
    downloadTasks: MutableState<List<AppDownloadTask>>,
) = WallpaperDetailContent(viewModel, topInlineMode, pagerTabs, pagerState, scope, state, context, detail, currentTab, downloadTasks)()
