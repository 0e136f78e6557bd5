/*
 * Lazy list item that puts WallpaperReadErrorText inside DetailPanel; it can only be called within
 * a LazyItemScope.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
internal fun LazyItemScope.WallpaperReadErrorItem() {
    DetailPanel { WallpaperReadErrorText() }
}
