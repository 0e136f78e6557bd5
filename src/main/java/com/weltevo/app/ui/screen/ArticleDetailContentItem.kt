/*
 * Places the article body in a lazy list by delegating to ArticleDetailContent. It forwards the
 * open-by-id and open-by-slug callbacks unchanged and turns each cover-image preview request into
 * a write to the caller's previewCoverImage state.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.weltevo.app.data.ArticleItem
import com.weltevo.app.data.CommentEmojiGroup
import com.weltevo.app.data.absoluteUrl

@Composable
internal fun LazyItemScope.ArticleDetailContentItem(
    item: ArticleItem,
    emojiGroups: List<CommentEmojiGroup>,
    onOpenResourceById: (Int) -> Unit,
    onOpenSkinById: (Int) -> Unit,
    onOpenServerById: (Int) -> Unit,
    onOpenArticleBySlug: (String) -> Unit,
    previewCoverImage: MutableState<String?>
) {
    // Remembered per state holder, so the lambda keeps its identity across recompositions. When
    // absoluteUrl returns null, the raw url is stored as given.
    val onArticleDetailPreviewCoverImage = remember(previewCoverImage) {
        { url: String ->
            previewCoverImage.value = absoluteUrl(url) ?: url
        }
    }
    ArticleDetailContent(
        item = item,
        emojiGroups = emojiGroups,
        onOpenResourceById = onOpenResourceById,
        onOpenSkinById = onOpenSkinById,
        onOpenServerById = onOpenServerById,
        onOpenArticleBySlug = onOpenArticleBySlug,
        onPreviewCoverImage = onArticleDetailPreviewCoverImage
    )
}
