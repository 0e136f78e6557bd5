/*
 * Lazy grid item that puts LoadingWallpaperText inside DetailPanel; unlike LoadingDetailItem, it
 * needs a LazyGridItemScope.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

@Composable
internal fun LazyGridItemScope.LoadingWallpaperItem() {
    DetailPanel { LoadingWallpaperText() }
}
