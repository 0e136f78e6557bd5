package com.weltevo.app.ui.screen

import androidx.compose.runtime.MutableState
import com.weltevo.app.data.WallpaperItem

private suspend fun startManagedDownloadAction(
    onStartManagedDownload: suspend (WallpaperItem) -> Unit,
    wallpaper: WallpaperItem,
    submitting: MutableState<Boolean>,
) {
    // Raised before the suspending call and lowered once it ends, however it ends.
    submitting.value = true
    try {
        onStartManagedDownload(wallpaper)
    } finally {
        submitting.value = false
    }
}
