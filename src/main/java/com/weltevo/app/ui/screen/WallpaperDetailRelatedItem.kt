/*
 * Shows one related wallpaper as a card in a lazy list, found by index in the payload; tapping it
 * passes that item to the open callback.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.weltevo.app.data.WallpaperDetailPayload
import com.weltevo.app.data.WallpaperItem

internal class WallpaperDetailRelatedItem(
    private val payload: WallpaperDetailPayload,
    private val onOpenWallpaper: (WallpaperItem) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must fall within payload.relatedItems, or the list lookup throws.
        val item = payload.relatedItems[index]
        WallpaperRelatedCard(
            item = item,
            onOpen = { onOpenWallpaper(item) },
        )
    }
}
