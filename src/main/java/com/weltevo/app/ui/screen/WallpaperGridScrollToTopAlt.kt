/*
 * Jumps the grid to its first item without animation; the private class is visible only inside
 * this file.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.grid.LazyGridState

private class WallpaperGridScrollToTopAlt(
    private val gridState: LazyGridState,
) {
    suspend fun run() {
        gridState.scrollToItem(0)
    }
}
