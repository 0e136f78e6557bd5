/*
 * Renders the heading block of a wallpaper's detail panel inside a caller's Column: a title, an
 * optional description and a row of three compact stats. Every shown value comes from the
 * wallpaper, and the payload is read only when the wallpaper's title is blank. Content is an
 * extension on ColumnScope, so it must be called from inside a Column, as WallpaperDetailPanelItem
 * does through apply.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.weltevo.app.data.WallpaperDetailPayload
import com.weltevo.app.data.WallpaperItem

internal class WallpaperDetailHeaderContent(
    private val wallpaper: WallpaperItem,
    private val payload: WallpaperDetailPayload
) {
    @Composable
    fun ColumnScope.Content() {
        // Falls back to the detail payload's title, then to a fixed label
        val title = wallpaper.title
            .ifBlank { payload.detail.title.ifBlank { "壁纸详情" } }

        Text(
            text = title,
            color = MaterialTheme.colorScheme.onSurface,
            fontWeight = FontWeight.Black,
            style = MaterialTheme.typography.headlineSmall
        )
        // Blank or whitespace-only descriptions are skipped entirely, which also drops the 12dp
        // top padding between title and stats.
        if (wallpaper.description.isNotBlank()) {
            Text(
                text = wallpaper.description,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                lineHeight = MaterialTheme.typography.bodyMedium.lineHeight,
                modifier = Modifier.padding(top = 12.dp),
                style = MaterialTheme.typography.bodyMedium
            )
        }
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
            modifier = Modifier.padding(top = 16.dp)
        ) {
            // Each stat shows a fixed fallback label when its field is blank;
            // WallpaperDetailInfoContent uses the same three fallbacks.
            CompactStat(
                label = "设备",
                value = wallpaper.deviceLabel.ifBlank { "手机壁纸" }
            )
            CompactStat(
                label = "形态",
                value = wallpaper.motionLabel.ifBlank { "静态壁纸" }
            )
            CompactStat(
                label = "尺寸",
                value = wallpaper.dimensionText.ifBlank { "高清原图" }
            )
        }
    }
}
