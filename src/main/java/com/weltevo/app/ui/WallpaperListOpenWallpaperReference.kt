package com.weltevo.app.ui

import androidx.compose.runtime.MutableState
import com.weltevo.app.data.WallpaperItem

/**
 * Invoking it passes the captured view model and detail state, then the item, to openWallpaper.
 */
internal class WallpaperListOpenWallpaperReference(
    private val viewModel: MainViewModel,
    private val detail: MutableState<InAppDetail?>,
) : (WallpaperItem) -> Unit {

    override fun invoke(item: WallpaperItem) {
        openWallpaper(viewModel, detail, item)
    }
}
