/*
 * Builds the wallpaper list page. It reads the loading flag, the items and the current and total
 * page numbers from MainUiState, then passes them with three remembered callbacks to
 * WallpaperListScreen. Opening an item goes through openWallpaper with the shared detail holder,
 * while the previous and next page callbacks call the view model directly.
 */
package com.weltevo.app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.weltevo.app.data.WallpaperItem
import com.weltevo.app.ui.screen.WallpaperListScreen

/**
 * Content of the wallpaper list page.
 */
internal class WallpaperListContent(
    private val viewModel: MainViewModel,
    private val state: State<MainUiState>,
    private val detail: MutableState<InAppDetail?>,
) {

    @Composable
    operator fun invoke() {
        // Reading state.value here subscribes the page to MainUiState, so a page change recomposes
        // it with new items.
        val wallpaperLoading = state.value.wallpaperLoading
        val wallpaperItems: List<WallpaperItem> = state.value.wallpaperItems
        val wallpaperPage = state.value.wallpaperPage
        val wallpaperTotalPages = state.value.wallpaperTotalPages

        // The detail holder is captured but is not a key, so the reference is rebuilt only when
        // viewModel changes.
        val onOpenWallpaper: (WallpaperItem) -> Unit = remember(viewModel) {
            WallpaperListOpenWallpaperReference(
                viewModel = viewModel,
                detail = detail,
            )
        }
        // Keyed on viewModel alone, so recomposition reuses the same lambda instances.
        val onPrevPage = remember(viewModel) { { viewModel.goWallpaperPrevPage() } }
        val onNextPage = remember(viewModel) { { viewModel.goWallpaperNextPage() } }

        WallpaperListScreen(
            wallpaperLoading,
            wallpaperItems,
            wallpaperPage,
            wallpaperTotalPages,
            onOpenWallpaper,
            onPrevPage,
            onNextPage,
        )
    }
}
