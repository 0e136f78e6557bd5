/*
 * Callback that records a tapped comment as the reply target in two shared Compose states.
 */
package com.weltevo.app.ui.screen

import androidx.compose.runtime.MutableState
import com.weltevo.app.data.CommentItem

private class ReplyTargetSelection(
    private val replyToId: MutableState<Int?>,
    private val replyToName: MutableState<String?>,
) : (CommentItem) -> Unit {
    override fun invoke(comment: CommentItem) {
        replyToId.value = comment.id
        // A blank username is replaced by a fixed fallback name.
        replyToName.value = comment.username.ifBlank { "匿名用户" }
    }
}
