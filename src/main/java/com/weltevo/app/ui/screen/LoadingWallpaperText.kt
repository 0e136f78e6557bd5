/*
 * Shows the fixed Chinese message "Loading phone wallpapers…" in bodyLarge type with the theme's
 * onSurfaceVariant color. The ColumnScope receiver limits calls to column content.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun ColumnScope.LoadingWallpaperText() {
    Text(
        text = "正在加载手机壁纸…",
        style = MaterialTheme.typography.bodyLarge,
        color = MaterialTheme.colorScheme.onSurfaceVariant
    )
}
