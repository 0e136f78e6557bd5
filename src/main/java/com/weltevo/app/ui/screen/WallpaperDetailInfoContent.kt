/*
 * Lists a wallpaper's attributes as a titled column of label and value rows spaced 8dp apart. Like
 * the header content, it must be called from within a ColumnScope.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.weltevo.app.data.WallpaperItem

internal class WallpaperDetailInfoContent(
    private val wallpaper: WallpaperItem
) {
    @Composable
    fun ColumnScope.Content() {
        Column(
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = "详细信息",
                color = MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium
            )
            // Blank device, motion and dimension fields get the same fixed fallbacks as the header
            // stats, so both panels show matching text.
            AttributeRow("类型", wallpaper.deviceLabel.ifBlank { "手机壁纸" })
            AttributeRow("形态", wallpaper.motionLabel.ifBlank { "静态壁纸" })
            AttributeRow("尺寸", wallpaper.dimensionText.ifBlank { "高清原图" })
            // The download count is shown raw through toString, with no grouping or abbreviation.
            AttributeRow("下载量", wallpaper.downloads.toString())
        }
    }
}
