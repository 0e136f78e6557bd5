/*
 * Renders the comments section divider; its subtitle shows an empty-state prompt when the list is
 * empty, otherwise the count, such as 5 for five comments.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.weltevo.app.data.CommentItem

internal class ArticleCommentsHeader(
    private val comments: List<CommentItem>,
) {
    @Composable
    fun LazyItemScope.Content() {
        ArticleSectionDivider(
            title = "评论区",
            subtitle = if (comments.isEmpty()) "还没有人发言，来抢第一个位置" else "精选互动 ${comments.size} 条",
        )
    }
}
