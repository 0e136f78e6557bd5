/*
 * Renders the comment at a lazy-list index through ResourceCommentCard and turns its reply
 * callback into writes to two reply-target states.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.weltevo.app.data.CommentItem

private class CommentItemContent(
    private val items: List<CommentItem>,
    private val emojiGroups: List<com.weltevo.app.data.EmojiGroup>,
    private val replyToId: MutableState<String?>,
    private val replyToName: MutableState<String?>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index comes from the lazy list, so it must lie within items.
        val comment = items[index]
        ResourceCommentCard(
            comment = comment,
            emojiGroups = emojiGroups,
            onReply = { target ->
                replyToId.value = target.id
                replyToName.value = target.author
            },
        )
    }
}
