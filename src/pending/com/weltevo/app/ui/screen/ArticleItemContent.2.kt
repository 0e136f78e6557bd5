/*
 * Shows the article at index as a search tile that passes the article to onOpenArticle when
 * clicked.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.weltevo.app.data.ArticleItem

@Composable
internal fun LazyItemScope.ArticleItemContent(items: List<ArticleItem>, index: Int, onOpenArticle: (ArticleItem) -> Unit) {
    val item = items[index]
    SearchTile(
        title = item.title,
        subtitle = item.excerpt.ifBlank {
            item.category
        },
        imageTag = item.coverImage,
        onClick = { onOpenArticle(item) },
    )
}
