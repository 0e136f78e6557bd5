/*
 * Jumps the grid to its first item at once, without animation, from a coroutine.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.grid.LazyGridState

internal class WallpaperGridScrollToTop(
    private val gridState: LazyGridState,
) {
    suspend fun run() {
        gridState.scrollToItem(0)
    }
}
