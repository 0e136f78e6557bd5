package com.weltevo.app.ui.screen

import androidx.compose.runtime.MutableState
import com.weltevo.app.data.WallpaperItem

private suspend fun startManagedDownloadAction(
    onStartManagedDownload: suspend (WallpaperItem) -> Unit,
    wallpaper: WallpaperItem,
    submitting: MutableState<Boolean>,
) {
    // Raised before the suspending call and lowered only after it returns.
    submitting.value = true
    onStartManagedDownload(wallpaper)
    submitting.value = false
}
