/*
 * Draws the card for the list entry at a given index and binds the open and share callbacks to
 * that entry.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.weltevo.app.data.ArticleItem

// Renders one entry of the community tab's article list as a pixel card.
class ArticlesTabScreenItemContent(
    val items: List<ArticleItem>,
    val onOpenArticle: (ArticleItem) -> Unit,
    val onShareArticle: (ArticleItem) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item: ArticleItem
        val onOpen: () -> kotlin.Unit
        val onShare: () -> kotlin.Unit
        // The index must lie within items, or the lookup throws IndexOutOfBoundsException.
        item = items[index]
        // Keyed on the callback and item, so recomposition reuses the same lambda until either
        // changes.
        onOpen = remember(onOpenArticle, item) { { onOpenArticle(item) } }
        onShare = remember(onShareArticle, item) { { onShareArticle(item) } }
        ArticlePixelCard(
            item,
            onOpen,
            onShare
        )
    }
}
