package com.weltevo.app.ui.screen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.weltevo.app.data.ArticleItem

/** An article's audit state as the lists show it: pending, rejected, else published. */
internal fun articleAuditStatusLabel(status: String?): String = when (status) {
    "pending" -> "待审核"
    "rejected" -> "未通过"
    else -> "已发布"
}

/**
 * The user's own articles, page [page] of [totalPages] ([total] in all), each with its audit state
 * from [auditStatus] (pending, rejected, else published); a tap opens it through [onOpen].
 */
@Composable
fun MyArticlesScreen(
    articles: List<ArticleItem>,
    auditStatus: Map<Int, String>,
    loading: Boolean,
    page: Int,
    totalPages: Int,
    total: Int,
    onOpen: (ArticleItem) -> Unit,
    onPrevious: () -> Unit,
    onNext: () -> Unit,
) {
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item(content = MyArticlesSectionHeaderItem.content)
        when {
            loading && articles.isEmpty() -> item(content = MyArticlesLoadingItem.content)
            articles.isEmpty() -> item(content = MyArticlesEmptyItem.content)
            else -> items(articles, key = { it.id }) { article ->
                val status = articleAuditStatusLabel(auditStatus[article.id] ?: article.auditStatus)
                Card(Modifier.fillMaxWidth().clickable { onOpen(article) }, shape = RoundedCornerShape(20.dp)) {
                    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(article.title, Modifier.weight(1f), fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                            Text(status, color = if (status == "未通过") MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.primary)
                        }
                        Text(article.createdAt.orEmpty(), style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                    }
                }
            }
        }
        item {
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween) {
                OutlinedButton(onClick = onPrevious, enabled = !loading && page > 1, content = MyArticlesPreviousPageLabel.content)
                Text("第 $page / ${totalPages.coerceAtLeast(1)} 页 · 共 $total 篇", style = MaterialTheme.typography.bodySmall)
                OutlinedButton(onClick = onNext, enabled = !loading && page < totalPages, content = MyArticlesNextPageLabel.content)
            }
        }
    }
}
