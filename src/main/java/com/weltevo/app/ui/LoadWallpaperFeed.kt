package com.weltevo.app.ui

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Loads page [page] of the phone wallpaper gallery with the motion filter [deviceType] ("static",
 * "dynamic" or "all"), which becomes the gallery's filter. A [reset] load asks the server past any
 * cache. The shown page stays while the next one loads; a failed load keeps it and sets the error
 * message.
 */
fun MainViewModel.loadWallpaperFeed(
    page: Int = 1,
    deviceType: String = _uiState.value.wallpaperMotionFilter,
    reset: Boolean = false,
) {
    _uiState.update { it.copy(wallpaperLoading = true, wallpaperMotionFilter = deviceType) }
    viewModelScope.launch {
        runCatching {
            repository.fetchMobileWallpapers(
                page = page,
                motion = deviceType,
                cacheBust = if (reset) System.currentTimeMillis() else null,
            )
        }.onSuccess { payload ->
            _uiState.update {
                val totalPages = payload.pagination.totalPages.coerceAtLeast(1)
                it.copy(
                    wallpaperItems = payload.items,
                    wallpaperPage = payload.pagination.page,
                    wallpaperTotalPages = totalPages,
                    wallpaperHasMore = payload.pagination.page < totalPages,
                    wallpaperLoading = false,
                    wallpaperCollectionTitle = payload.collection.title,
                    wallpaperCollectionDescription = payload.collection.description,
                )
            }
        }.onFailure { error ->
            _uiState.update { it.copy(wallpaperLoading = false, errorMessage = resolveUiErrorMessage(error, "壁纸加载失败，请稍后重试")) }
        }
    }
}

/** Loads the gallery page before the current one, if there is one. */
fun MainViewModel.goWallpaperPrevPage() {
    val state = _uiState.value
    if (state.wallpaperPage > 1) loadWallpaperFeed(state.wallpaperPage - 1)
}

/** Loads the gallery page after the current one, if there is one. */
fun MainViewModel.goWallpaperNextPage() {
    val state = _uiState.value
    if (state.wallpaperPage < state.wallpaperTotalPages) loadWallpaperFeed(state.wallpaperPage + 1)
}
