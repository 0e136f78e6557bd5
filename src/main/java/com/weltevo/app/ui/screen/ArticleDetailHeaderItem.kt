/*
 * Shows the article header as a lazy-list item. Pressing delete only sets showDeleteArticleConfirm
 * to true, leaving the confirmation and the deletion to whoever observes that state.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.weltevo.app.data.ArticleItem

@Composable
internal fun LazyItemScope.ArticleDetailHeaderItem(
    item: ArticleItem,
    canDeleteArticle: Boolean,
    articleDeleting: Boolean,
    showDeleteArticleConfirm: MutableState<Boolean>
) {
    ArticleNoteHeader(
        item = item,
        canDeleteArticle = canDeleteArticle,
        deleting = articleDeleting,
        onDeleteClick = remember { { showDeleteArticleConfirm.value = true } }
    )
}
