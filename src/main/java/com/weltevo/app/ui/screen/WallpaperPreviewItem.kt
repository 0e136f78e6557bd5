/*
 * Shows the wallpaper's preview card as a lazy list item; a click sets the shared previewVisible
 * state to true.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.weltevo.app.data.WallpaperItem

internal class WallpaperPreviewItem(
    private val wallpaper: WallpaperItem,
    private val previewVisible: MutableState<Boolean>
) {
    @Composable
    fun LazyItemScope.Content() {
        WallpaperPreviewCard(
            wallpaper = wallpaper,
            onPreviewClick = remember(previewVisible) { { previewVisible.value = true } }
        )
    }
}
