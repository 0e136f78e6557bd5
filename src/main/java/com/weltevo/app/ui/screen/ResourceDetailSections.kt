package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.weltevo.app.data.ResourceItem
import com.weltevo.app.data.ResourceRatingSummary
import com.weltevo.app.data.displayTitle
import com.weltevo.app.data.readableName

private val ARTICLE_LINK = Regex("/article/(\\d+)")

/**
 * What a resource is: its title, types and description. When the description links a community
 * article, a button hands that article's id to [onOpenLinkedArticle].
 */
@Composable
internal fun ResourceIdentitySection(item: ResourceItem, onOpenLinkedArticle: (Int) -> Unit, modifier: Modifier = Modifier) {
    DetailPanel(modifier) {
        Text(item.displayTitle, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Black)
        if (item.type.isNotEmpty()) {
            Text(item.type.joinToString(" · "), color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.labelLarge)
        }
        val description = item.description.ifBlank { item.descriptionHtml.replace(Regex("<[^>]+>"), " ").trim() }
        Text(description.ifBlank { "暂无介绍" }, style = MaterialTheme.typography.bodyMedium)
        ARTICLE_LINK.find(item.descriptionHtml)?.groupValues?.get(1)?.toIntOrNull()?.let { articleId ->
            TextButton(onClick = { onOpenLinkedArticle(articleId) }) { Text("查看关联文章") }
        }
    }
}

/**
 * A resource's facts: counts, rating summary, publisher (tapping hands their id to
 * [onOpenPublisher]), platforms, versions, update time, and the entry to its
 * [availableDownloadCount] download links.
 */
@Composable
internal fun ResourceInformationSection(
    item: ResourceItem,
    ratingSummary: ResourceRatingSummary,
    availableDownloadCount: Int,
    onOpenPublisher: (Int) -> Unit,
    onOpenDownloadEntry: () -> Unit,
    modifier: Modifier = Modifier,
) {
    DetailPanel(modifier) {
        Row(horizontalArrangement = Arrangement.spacedBy(14.dp)) {
            StatisticTextAction("${item.downloads} 下载", "download.svg")
            StatisticTextAction("${item.likesCount} 点赞", "like.svg")
            StatisticTextAction("${item.commentCount} 评论", "messages.svg")
        }
        Text(
            if (ratingSummary.count > 0) {
                "评分 ${ratingSummary.grade} · ${"%.1f".format(ratingSummary.average)} 分 · ${ratingSummary.count} 人已评"
            } else {
                "暂无评分"
            },
            fontWeight = FontWeight.Bold,
        )
        item.publisher?.let { publisher ->
            TextButton(onClick = { onOpenPublisher(publisher.id) }) { Text("发布者：${publisher.readableName}") }
        }
        if (item.platforms.isNotEmpty()) Text("平台：${item.platforms.joinToString("、") { it.name }}")
        if (item.versions.isNotEmpty()) Text("版本：${item.versions.joinToString("、") { it.version }}")
        item.updatedAt?.let { Text("更新于 $it", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall) }
        TextButton(onClick = onOpenDownloadEntry, enabled = availableDownloadCount > 0) {
            Text(if (availableDownloadCount > 0) "$availableDownloadCount 个下载方式" else "暂无下载方式")
        }
    }
}
