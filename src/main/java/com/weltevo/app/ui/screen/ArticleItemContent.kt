/*
 * Renders one article row for a lazy list, acting as a composable (LazyItemScope, Int) -> Unit
 * that holds the article list and a click callback.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

import com.weltevo.app.data.ArticleItem

internal class ArticleItemContent(
    private val items: List<ArticleItem>,
    private val onOpenArticle: (ArticleItem) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or the lookup throws; the click lambda captures this
        // article.
        val article = items[index]
        val categoryLabel = articleCategoryDisplayLabel(article.category)
        HomeArticleFeedRow(
            article = article,
            categoryLabel = categoryLabel,
            extraEndSpace = 0.dp,
            onClick = { onOpenArticle(article) },
        )
    }
}
