/*
 * Shows the fixed Chinese message "No static phone wallpapers at the moment, please try again
 * later." in bodyLarge type with onSurfaceVariant color.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun ColumnScope.NoStaticWallpaperText() {
    Text(
        text = "当前暂无手机静态壁纸，请稍后再试。",
        style = MaterialTheme.typography.bodyLarge,
        color = MaterialTheme.colorScheme.onSurfaceVariant
    )
}
