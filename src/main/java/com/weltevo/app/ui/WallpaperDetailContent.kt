/*
 * Builds the wallpaper detail page from shared UI state. It reads the loading flag, the payload
 * and the login status from MainUiState, wraps each action in a callback that captures the shared
 * pager, tab, detail and download-task holders, and hands everything to WallpaperDetailScreen.
 * Back clears the in-app detail and then opens the wallpaper collection. Download goes through a
 * suspend reference to startManagedWallpaperDownload.
 */
package com.weltevo.app.ui

import android.content.Context
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.weltevo.app.data.WallpaperDetailPayload
import com.weltevo.app.data.WallpaperItem
import com.weltevo.app.ui.screen.AppDownloadTask
import com.weltevo.app.ui.screen.WallpaperDetailScreen
import kotlinx.coroutines.CoroutineScope

/**
 * Content of the wallpaper detail page.
 */
internal class WallpaperDetailContent(
    private val viewModel: MainViewModel,
    private val topInlineMode: MutableState<TopInlineMode>,
    private val pagerTabs: List<BottomTab>,
    private val pagerState: PagerState,
    private val scope: CoroutineScope,
    private val state: State<MainUiState>,
    private val context: Context,
    private val detail: MutableState<InAppDetail?>,
    private val currentTab: MutableState<BottomTab>,
    private val downloadTasks: MutableState<List<AppDownloadTask>>,
) {

    /**
     * Emits the wallpaper detail screen. Each callback is remembered on its own keys, so it is
     * rebuilt only when those change and is otherwise reused across recompositions.
     */
    @Composable
    operator fun invoke() {
        // Reading state.value during composition makes this page recompose whenever MainUiState
        // changes.
        val detailLoading = state.value.detailLoading
        val detailPayload: WallpaperDetailPayload? = state.value.detailWallpaper
        // A null or blank token counts as logged out.
        val userLoggedIn = !state.value.authToken.isNullOrBlank()

        // The detail holder is captured but is not a key, so this callback keeps the first detail
        // holder until viewModel changes.
        val onDetailRequestDownload: (WallpaperItem) -> Unit = remember(viewModel) {
            WallpaperDetailOpenWallpaperReference(
                viewModel = viewModel,
                detail = detail,
            )
        }

        val onDetailBack = remember(topInlineMode, pagerTabs, pagerState, scope, viewModel) {
            {
                // The detail is closed before the gallery is shown.
                detail.value = null
                // detail and currentTab are not keys either, so these holders are the ones
                // captured when the lambda was first remembered.
                openWallpaperCollection(pagerTabs, pagerState, scope, viewModel, topInlineMode, detail, currentTab)
            }
        }

        val onDetailLogin = remember(viewModel, pagerTabs, pagerState, scope) {
            // Prompts for login, then switches to the Mine tab.
            {
                viewModel.promptWallpaperDownloadLogin()
                switchToTab(pagerTabs, pagerState, scope, detail, currentTab, BottomTab.Mine)
            }
        }

        // The State holder is the key and is passed on, not a snapshot of its value, so changes
        // inside MainUiState do not rebuild this reference.
        val onDetailDownload = remember(state, viewModel, pagerTabs, scope, pagerState, context) {
            WallpaperDetailDownloadReference(
                viewModel = viewModel,
                context = context,
                state = state,
                pagerTabs = pagerTabs,
                scope = scope,
                detail = detail,
                currentTab = currentTab,
                pagerState = pagerState,
                downloadTasks = downloadTasks,
            )
        }

        // Arguments are positional, so their order must match WallpaperDetailScreen: three values,
        // then the request-download, back, login and download callbacks.
        WallpaperDetailScreen(
            detailLoading,
            detailPayload,
            userLoggedIn,
            onDetailRequestDownload,
            onDetailBack,
            onDetailLogin,
            onDetailDownload,
        )
    }
}
