/*
 * Looks up the wallpaper at a grid index and shows it as a list card whose open action hands that
 * wallpaper to the stored callback.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

// Renders one wallpaper card of the list grid.
internal class WallpaperGridItem(
    private val items: List<WallpaperCardUiModel>,
    private val onOpenWallpaper: (WallpaperCardUiModel) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // An index outside items throws rather than rendering nothing.
        val wallpaper = items[index]
        WallpaperListCard(
            wallpaper = wallpaper,
            onOpen = { onOpenWallpaper(wallpaper) }
        )
    }
}
