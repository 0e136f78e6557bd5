/*
 * Shows the fixed Chinese message "Loading wallpaper details…" in bodyLarge type with the theme's
 * onSurfaceVariant color. The ColumnScope receiver limits calls to column content.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun ColumnScope.LoadingDetailText() {
    Text(
        text = "正在加载壁纸详情…",
        style = MaterialTheme.typography.bodyLarge,
        color = MaterialTheme.colorScheme.onSurfaceVariant
    )
}
