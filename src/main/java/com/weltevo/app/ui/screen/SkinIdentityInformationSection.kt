/*
 * Lays out a skin's identity card inside a DetailPanel: the name, an arm-model line worked out
 * from item.type, four statistics, an optional publisher button, an optional upload time and the
 * editor button. It keeps no state of its own. Both actions are passed up to the caller through
 * onOpenPublisher and onEdit.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.weltevo.app.data.SkinItem

/**
 * What a skin is: its name and model (classic or slim), counts, publisher (tapping hands their id
 * to [onOpenPublisher]), upload time, and the entry that opens it in the skin editor ([onEdit]).
 */
@Composable
internal fun SkinIdentityInformationSection(item: SkinItem, onOpenPublisher: (Int) -> Unit, onEdit: () -> Unit, modifier: Modifier = Modifier) {
    DetailPanel(modifier) {
        Text(item.name, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Black)
        // The model line comes from a case-insensitive match of item.type against "slim", so
        // "SLIM" also counts as slim. Any other value, "classic" included, shows the classic
        // label.
        Text(
            if (item.type.equals("slim", ignoreCase = true)) "纤细手臂 (Alex)" else "经典手臂 (Steve)",
            color = MaterialTheme.colorScheme.primary,
            style = MaterialTheme.typography.labelLarge,
        )
        Row(horizontalArrangement = Arrangement.spacedBy(14.dp)) {
            StatisticTextAction("${item.downloads} 下载", "download.svg")
            StatisticTextAction("${item.likes} 点赞", "like.svg")
            StatisticTextAction("${item.views} 浏览", "eye.svg")
            StatisticTextAction("${item.commentCount} 评论", "messages.svg")
        }
        item.author?.let { author ->
            val name = author.nickname?.takeIf { it.isNotBlank() } ?: author.username.orEmpty().ifBlank { "匿名用户" }
            // The whole row is skipped when item.author is null; a tap passes author.id, not the
            // name.
            TextButton(onClick = { onOpenPublisher(author.id) }) { Text("发布者：$name") }
        }
        item.createdAt?.let { Text("上传于 $it", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall) }
        FilledTonalButton(onClick = onEdit) { Text("在皮肤编辑器中编辑") }
    }
}
