/*
 * Places the header content inside a DetailPanel as one lazy list item and passes the wallpaper
 * and payload through unchanged. Through apply, the header instance becomes the receiver, so its
 * ColumnScope extension Content resolves inside the panel's block.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.weltevo.app.data.WallpaperDetailPayload
import com.weltevo.app.data.WallpaperItem

internal class WallpaperDetailPanelItem(
    private val wallpaper: WallpaperItem,
    private val payload: WallpaperDetailPayload
) {
    @Composable
    fun LazyItemScope.Content() {
        DetailPanel {
            WallpaperDetailHeaderContent(
                wallpaper = wallpaper,
                payload = payload
            ).apply { Content() }
        }
    }
}
