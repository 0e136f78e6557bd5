/*
 * Renders one lazy-list item of a skin detail screen, showing identity information when
 * `selectedTab` is 0 and a comments pane otherwise. The comments pane stacks the comment cards (or
 * an empty-state message), a pager when there is more than one page, and an editor card. The reply
 * target, draft text and captcha text live in `MutableState` holders supplied by the caller. The
 * callbacks built here write into those holders, and submitting reads them back at click time
 * before calling `onSubmitComment`.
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
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp

import com.weltevo.app.data.CommentEmojiGroup
import com.weltevo.app.data.CommentItem
import com.weltevo.app.data.SkinItem

@Composable
internal fun LazyItemScope.SkinDetailItemContent(
    item: SkinItem,
    onOpenPublisher: (Int) -> Unit,
    onEdit: (SkinItem) -> Unit,
    selectedTab: MutableState<Int>,
    commentsLoading: Boolean,
    comments: List<CommentItem>,
    commentsTotalPages: Int,
    commentsPage: Int,
    onCommentPageChange: (Int) -> Unit,
    canComment: Boolean,
    emojiGroups: List<CommentEmojiGroup>,
    captchaEnabled: Boolean,
    captchaBitmap: ImageBitmap?,
    onRefreshCaptcha: () -> Unit,
    commentSubmitting: Boolean,
    onSubmitComment: (String, String, Int?) -> Unit,
    auditEnabled: Boolean,
    commentFeedback: String,
    commentFeedbackIsError: Boolean,
    replyToId: MutableState<Int?>,
    replyToName: MutableState<String>,
    commentInput: MutableState<TextFieldValue>,
    captchaInput: MutableState<String>
) {
        // Any value other than 0 selects the comments pane, so tab indices above 1 also end up
        // there.
        if (selectedTab.value == 0) {
          SkinIdentityInformationSection(
            item = item,
            onOpenPublisher = onOpenPublisher,
            onEdit = remember(onEdit, item) {
              val onEditItem: () -> Unit = {
                onEdit(item)
              }
              onEditItem
            },
            modifier = Modifier.padding(horizontal = 16.dp)
          )
        } else {
          Column(
            modifier = Modifier.padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
          ) {
            // While loading, the list branch is taken even if `comments` is empty, so the
            // empty-state text appears only after loading finishes with no results.
            if (commentsLoading || comments.isNotEmpty()) {
              Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                for (comment in comments) {
                  // A reply sets both the target id and its display name. A blank username falls
                  // back to a fixed placeholder name, so the "replying to" text is never empty.
                  val onReply: (CommentItem) -> Unit =
                      remember {
                    val onReplyTarget: (CommentItem) -> Unit = {
                        target ->
                      replyToId.value = target.id
                      replyToName.value = target.username.takeUnless { it.isBlank() } ?: "匿名用户"
                    }
                    onReplyTarget
                  }
                  ResourceCommentCard(comment, emojiGroups, onReply)
                }
              }
            } else {
              Text(
                text = "暂无评论，快来发表第一条评论。",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
              )
            }
            // The pager is hidden when there is one page or none.
            if (commentsTotalPages > 1) {
              CommentsPagerCard(
                currentPage = commentsPage,
                totalPages = commentsTotalPages,
                onPrevious = remember(onCommentPageChange, commentsPage) {
                  val onPrevPage: () -> Unit = {
                    onCommentPageChange((commentsPage - 1).coerceAtLeast(1))
                  }
                  onPrevPage
                },
                onNext = remember(onCommentPageChange, commentsPage, commentsTotalPages) {
                  val onNextPage: () -> Unit = {
                    onCommentPageChange((commentsPage + 1).coerceAtMost(commentsTotalPages))
                  }
                  onNextPage
                },
              )
            }
            CommentEditorCard(
              canComment = canComment,
              emojiGroups = emojiGroups,
              commentInput = commentInput.value,
              onCommentInputChange = remember {
                // Comment input is capped at 500 characters.
                val onInputChange: (TextFieldValue) -> Unit = {
                    next: TextFieldValue ->
                  if (next.text.length <= 500) {
                    commentInput.value = next
                  }
                }
                onInputChange
              },
              captchaEnabled = captchaEnabled,
              captchaInput = captchaInput.value,
              onCaptchaInputChange = remember {
                // Unlike the comment text, captcha input is stored with no length check.
                val onCaptchaChange: (String) -> Unit = {
                    value: String ->
                  captchaInput.value = value
                }
                onCaptchaChange
              },
              captchaBitmap = captchaBitmap,
              onRefreshCaptcha = onRefreshCaptcha,
              submitting = commentSubmitting,
              replyToName = if (replyToId.value != null) "正在回复：${replyToName.value}" else null,
              onCancelReply = remember {
                // Both holders are reset together, so the label disappears and the next reply
                // starts without a stale name.
                val onClearReplyTarget: () -> Unit = {
                  replyToId.value = null
                  replyToName.value = ""
                }
                onClearReplyTarget
              },
              onSubmit = remember(onSubmitComment) {
                val onSubmitDraft: (Int?) -> Unit = {
                    quoteId ->
                  onSubmitComment(commentInput.value.text, captchaInput.value, quoteId)
                }
                onSubmitDraft
              },
              replyToId = replyToId.value,
              auditEnabled = auditEnabled,
              feedbackMessage = commentFeedback,
              feedbackIsError = commentFeedbackIsError,
            )
          }
        }
}
