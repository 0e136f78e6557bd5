/*
 * Shows the fixed Chinese message "Unable to read this wallpaper for now, please try again later."
 * in bodyLarge type with onSurfaceVariant color.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun ColumnScope.WallpaperReadErrorText() {
    Text(
        text = "暂时无法读取这张壁纸，请稍后再试。",
        style = MaterialTheme.typography.bodyLarge,
        color = MaterialTheme.colorScheme.onSurfaceVariant
    )
}
