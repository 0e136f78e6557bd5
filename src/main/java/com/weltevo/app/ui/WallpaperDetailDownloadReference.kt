/*
 * Adapts startManagedWallpaperDownload into a suspend function of one WallpaperItem, so the detail
 * screen can start a download with just the item. The view model, context, UI state, pager, tabs,
 * detail and download-task holders are fixed at construction and forwarded unchanged on each call.
 */
package com.weltevo.app.ui

import android.content.Context
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.weltevo.app.data.WallpaperItem
import com.weltevo.app.ui.screen.AppDownloadTask
import kotlinx.coroutines.CoroutineScope

/**
 * Suspend reference to startManagedWallpaperDownload: the nine captured values come first, then
 * the item.
 */
internal class WallpaperDetailDownloadReference(
    private val viewModel: MainViewModel,
    private val context: Context,
    private val state: State<MainUiState>,
    private val pagerTabs: List<BottomTab>,
    private val scope: CoroutineScope,
    private val detail: MutableState<InAppDetail?>,
    private val currentTab: MutableState<BottomTab>,
    private val pagerState: PagerState,
    private val downloadTasks: MutableState<List<AppDownloadTask>>,
) : suspend (WallpaperItem) -> Unit {

    /**
     * Being suspend, it must be called from a coroutine, and it suspends for as long as
     * startManagedWallpaperDownload does.
     */
    override suspend fun invoke(item: WallpaperItem) =
        startManagedWallpaperDownload(
            viewModel,
            context,
            state,
            pagerTabs,
            scope,
            detail,
            currentTab,
            pagerState,
            downloadTasks,
            item,
        )
}
