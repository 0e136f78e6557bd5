package com.weltevo.app.ui

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import com.weltevo.app.data.WallpaperItem
import kotlinx.coroutines.CoroutineScope

/** Opens [item]'s wallpaper detail page and loads it. */
internal fun openWallpaper(viewModel: MainViewModel, detail: MutableState<InAppDetail?>, item: WallpaperItem) {
    detail.value = InAppDetail.Wallpaper(item.id)
    viewModel.loadWallpaperDetail(item.id)
}

/**
 * Shows the wallpaper gallery: Home with the wallpaper inline mode, no detail open. The static
 * wallpapers' first page loads when the gallery holds none yet.
 */
internal fun openWallpaperCollection(
    pagerTabs: List<BottomTab>,
    pagerState: PagerState,
    scope: CoroutineScope,
    viewModel: MainViewModel,
    topInlineMode: MutableState<TopInlineMode>,
    detail: MutableState<InAppDetail?>,
    currentTab: MutableState<BottomTab>,
) {
    topInlineMode.value = TopInlineMode.Wallpaper
    switchToTab(pagerTabs, pagerState, scope, detail, currentTab, BottomTab.Home, false)
    if (viewModel.uiState.value.wallpaperItems.isEmpty()) viewModel.loadWallpaperFeed(1, deviceType = "static")
}
