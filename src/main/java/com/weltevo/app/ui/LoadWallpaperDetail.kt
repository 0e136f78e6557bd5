package com.weltevo.app.ui

import androidx.lifecycle.viewModelScope
import com.weltevo.app.data.WallpaperDetailPayload
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Loads wallpaper [id]'s detail (through the one-hour detail cache) into
 * [MainUiState.detailWallpaper], with [MainUiState.detailLoading] set meanwhile. Another
 * wallpaper's detail is dropped at once; a failed load sets the error message.
 */
fun MainViewModel.loadWallpaperDetail(id: Int) {
    val version = detailRequestVersion.incrementAndGet()
    _uiState.update { it.copy(detailLoading = true, detailWallpaper = it.detailWallpaper?.takeIf { d -> d.wallpaper.id == id }) }
    viewModelScope.launch {
        val result = runCatching {
            loadDetailThroughCache("wallpaper", id, WallpaperDetailPayload.serializer()) { repository.fetchWallpaperDetail(id) }
        }
        if (detailRequestVersion.get() != version) return@launch
        _uiState.update { state ->
            state.copy(
                detailLoading = false,
                detailWallpaper = result.getOrNull() ?: state.detailWallpaper,
                errorMessage = result.exceptionOrNull()?.let { resolveUiErrorMessage(it, "壁纸详情加载失败，请稍后重试") }
                    ?: state.errorMessage,
            )
        }
    }
}

/** Tells a logged-out user that downloading the original wallpaper needs a login. */
fun MainViewModel.promptWallpaperDownloadLogin() {
    _uiState.update { it.copy(errorMessage = "请先登录账号，登录后才可下载原始壁纸。") }
}
