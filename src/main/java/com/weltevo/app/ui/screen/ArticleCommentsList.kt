/*
 * Renders the article's comment area as one list item: a loading text, an empty-state panel, or
 * one card per comment. Each card gets a reply callback and a delete callback. The reply callback
 * writes the reply target into shared MutableState holders, then either scrolls the list or sets
 * the flag that opens the editor sheet. The delete callback only records the comment in
 * pendingDeleteComment. The state holders come from the caller, so these writes are how the list
 * reports back to the screen.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.weltevo.app.data.CommentEmojiGroup
import com.weltevo.app.data.CommentItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ArticleCommentsList(
    private val commentsLoading: Boolean,
    private val comments: List<CommentItem>,
    private val emojiGroups: List<CommentEmojiGroup>,
    private val listState: LazyListState,
    private val scope: CoroutineScope,
    private val replyToId: MutableState<Int?>,
    private val replyToName: MutableState<String>,
    private val commentEditorKey: String,
    private val showCommentEditorSheet: MutableState<Boolean>,
    private val pendingDeleteComment: MutableState<CommentItem?>,
) {
    @Composable
    fun LazyItemScope.Content() {
        // Loading takes priority: while commentsLoading is true nothing else renders, even if
        // comments still holds earlier entries.
        if (commentsLoading) {
            Text("评论加载中...", color = MaterialTheme.colorScheme.onSurfaceVariant)
        } else if (comments.isEmpty()) {
            DetailPanel(padding = PaddingValues(18.dp)) {
                Text("还没有评论，写下第一句想法。", fontWeight = FontWeight.Bold)
                Text("评论写好后发布，列表会自动刷新。", color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        } else {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                // Every comment gets its own pair of remembered callbacks; the reply lambda's
                // parameter shadows the loop variable, so it acts on whichever comment the card
                // passes back.
                comments.forEach { comment ->
                    val onCommentReply: (CommentItem) -> Unit = remember(
                        listState,
                        scope,
                    ) {
                        { comment ->
                            replyToId.value = comment.id
                            // A blank or whitespace-only username falls back to a placeholder
                            // name, so the reply target is never shown empty.
                            replyToName.value = comment.username.ifBlank { "匿名用户" }
                            // Scroll to the inline editor when it is on screen, otherwise open the editor sheet.
                            val layoutInfo = listState.layoutInfo
                            val editorVisible = layoutInfo.visibleItemsInfo.any { item ->
                                item.key == commentEditorKey
                            }
                            // An empty visible-items list, as before the first layout pass, is
                            // treated like a hidden editor, so the sheet opens instead of
                            // scrolling.
                            if (layoutInfo.visibleItemsInfo.isEmpty() || !editorVisible) {
                                showCommentEditorSheet.value = true
                            } else {
                                scope.launch {
                                    // Scrolls to the last item of the list: with 12 items the
                                    // index is 11, and a count of 0 is clamped to index 0 rather
                                    // than -1.
                                    val editorIndex = (listState.layoutInfo.totalItemsCount - 1).coerceAtLeast(0)
                                    listState.animateScrollToItem(editorIndex)
                                }
                            }
                        }
                    }
                    // Only marks the comment for deletion; nothing is removed in this class.
                    val onRequestDelete: (CommentItem) -> Unit = remember {
                        { comment ->
                            pendingDeleteComment.value = comment
                        }
                    }
                    ArticleNoteCommentCard(
                        comment = comment,
                        emojiGroups = emojiGroups,
                        onReply = onCommentReply,
                        onDelete = onRequestDelete,
                    )
                }
            }
        }
    }
}
