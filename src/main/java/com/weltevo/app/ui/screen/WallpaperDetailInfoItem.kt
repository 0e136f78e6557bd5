/*
 * Wraps WallpaperDetailInfoContent in a DetailPanel so it fills one lazy list item; apply makes
 * the instance the receiver for its ColumnScope extension.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.weltevo.app.data.WallpaperItem

internal class WallpaperDetailInfoItem(
    private val wallpaper: WallpaperItem
) {
    @Composable
    fun LazyItemScope.Content() {
        DetailPanel {
            WallpaperDetailInfoContent(
                wallpaper = wallpaper
            ).apply { Content() }
        }
    }
}
