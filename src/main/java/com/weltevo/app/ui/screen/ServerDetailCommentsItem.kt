/*
 * Renders a server detail page's comments section as a lazy list item: a padded panel with a
 * section header, then either an empty-state message or one ResourceCommentCard per comment. Reply
 * taps write the chosen comment's id and display name into the two caller-owned MutableState
 * holders, which is how the reply target leaves this composable.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.weltevo.app.data.CommentEmojiGroup
import com.weltevo.app.data.CommentItem

@Composable
internal fun LazyItemScope.ServerDetailCommentsItem(
    commentsLoading: Boolean,
    comments: List<CommentItem>,
    emojiGroups: List<CommentEmojiGroup>,
    replyToIdState: MutableState<Int?>,
    replyToNameState: MutableState<String>,
) {
    DetailPanel(modifier = Modifier.padding(horizontal = 16.dp)) {
        ServerSectionHeader("\u8bc4\u8bba\u533a")
        // The message appears only after loading ends; while loading with no comments the else
        // branch runs and draws an empty column, so the header stands alone.
        if (!commentsLoading && comments.isEmpty()) {
            Text(
                "\u6682\u65e0\u8bc4\u8bba\uff0c\u5feb\u6765\u53d1\u8868\u7b2c\u4e00\u6761\u8bc4\u8bba\u3002",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
        } else {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                for (item in comments) {
                    // Replying sets the reply target; blank user names fall back to an anonymous label
                    val onReply = remember {
                        { target: CommentItem ->
                            replyToIdState.value = target.id
                            replyToNameState.value = target.username.ifBlank { "\u533f\u540d\u7528\u6237" }
                        }
                    }
                    // The remembered lambda takes the comment as its argument rather than
                    // capturing item, so each card hands back its own comment.
                    ResourceCommentCard(item, emojiGroups, onReply)
                }
            }
        }
    }
}
