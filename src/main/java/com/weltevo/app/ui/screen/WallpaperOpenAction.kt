/*
 * Serves as a no-argument click handler that passes the card's wrapped item to the open callback.
 */
package com.weltevo.app.ui.screen

import com.weltevo.app.data.WallpaperItem

internal class WallpaperOpenAction(
    private val onOpenWallpaper: (WallpaperItem) -> Unit,
    private val wallpaper: WallpaperCardUiModel,
) : () -> Unit {
    override fun invoke() {
        onOpenWallpaper(wallpaper.item)
    }
}
