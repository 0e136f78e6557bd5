/*
 * Lazy grid item that puts NoStaticWallpaperText inside DetailPanel; it can only be called within
 * a LazyGridItemScope.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

@Composable
internal fun LazyGridItemScope.NoStaticWallpaperItem() {
    DetailPanel { NoStaticWallpaperText() }
}
