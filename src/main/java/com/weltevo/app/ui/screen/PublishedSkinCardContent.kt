/*
 * Renders the body of a card for one published skin: a preview image, then a padded column with
 * the name and a status chip, a line of download and like counts, and the player model type. The
 * class holds a single SkinItem and exposes its UI as a ColumnScope extension composable, so
 * callers must invoke it from inside a Column content lambda. The chip's label comes from
 * PublishedSkinChipLabel, which receives the same item.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AssistChip
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.weltevo.app.data.SkinItem
import com.weltevo.app.data.absoluteUrl

internal class PublishedSkinCardContent(private val item: SkinItem) {
    @Composable
    fun ColumnScope.Content() {
        Column {
            // The body preview path is preferred, and previewPath is used only when
            // bodyPreviewPath is null; the chosen path goes through absoluteUrl before loading, at
            // a fixed height of 156dp.
            AsyncImage(
                model = absoluteUrl(item.bodyPreviewPath ?: item.previewPath),
                contentDescription = item.name,
                modifier = Modifier.fillMaxWidth().height(156.dp)
            )
            Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Weight 1f gives the name all width left after the chip, so long names
                    // ellipsize on one line instead of pushing the chip out; blank names show a
                    // placeholder.
                    Text(item.name.ifBlank { "未命名皮肤" }, Modifier.weight(1f), fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.onSurface, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    // Disabled chip used as a status badge; its colors follow the review status
                    AssistChip(
                        onClick = {},
                        label = { PublishedSkinChipLabel(item) },
                        enabled = false,
                        colors = AssistChipDefaults.assistChipColors(
                            disabledContainerColor = when {
                                // Status matching ignores case, so "Pending" and "PENDING" both
                                // pick the secondary colors; any status other than pending or
                                // rejected uses the primary colors.
                                item.status.equals("pending", true) -> MaterialTheme.colorScheme.secondaryContainer
                                item.status.equals("rejected", true) -> MaterialTheme.colorScheme.errorContainer
                                else -> MaterialTheme.colorScheme.primaryContainer
                            },
                            disabledLabelColor = when {
                                // These branches mirror the container colors above in the same
                                // order, so each container keeps its matching on-color for
                                // readable text.
                                item.status.equals("pending", true) -> MaterialTheme.colorScheme.onSecondaryContainer
                                item.status.equals("rejected", true) -> MaterialTheme.colorScheme.onErrorContainer
                                else -> MaterialTheme.colorScheme.onPrimaryContainer
                            }
                        )
                    )
                }
                // Both counts are interpolated raw, with no number formatting.
                Text("下载 ${item.downloads} · 点赞 ${item.likes}", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                // Only a type equal to "slim", ignoring case, shows the Alex slim-arm label; every
                // other value falls back to Steve.
                Text(if (item.type.equals("slim", true)) "模型：Alex（细手臂）" else "模型：Steve（标准）", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}
