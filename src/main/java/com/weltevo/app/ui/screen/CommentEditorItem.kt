/*
 * Adds one padded lazy-list item that hosts the comment editor card. The editor text, captcha text
 * and reply target live in MutableState holders owned by the caller. The card reports edits and
 * actions through callbacks that write those holders. On submit, the current values of those
 * holders are read and passed with a reply id to onSubmitComment.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import com.weltevo.app.data.CommentEmojiGroup

internal fun LazyListScope.CommentEditorItem(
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
    commentInput: MutableState<TextFieldValue>,
    captchaInput: MutableState<String>,
    replyToId: MutableState<Int?>,
    replyToName: MutableState<String>,
) {
    item {
        Box(modifier = Modifier.padding(horizontal = 16.dp)) {
            // An edit longer than 500 characters is dropped whole rather than cut, so a paste that
            // would overflow leaves the field unchanged. The reply label is built only while
            // replyToId is non-null. Cancelling resets both the id and the name, so the label
            // cannot outlive its id.
            CommentEditorCard(
                commentInput = commentInput.value,
                onCommentInputChange = { next ->
                    // Comments are capped at 500 characters
                    if (next.text.length <= 500) commentInput.value = next
                },
                captchaInput = captchaInput.value,
                onCaptchaInputChange = { captchaInput.value = it },
                captchaBitmap = captchaBitmap,
                onRefreshCaptcha = onRefreshCaptcha,
                submitting = commentSubmitting,
                replyToName = replyToId.value?.let { "正在回复：${replyToName.value}" },
                onCancelReply = { replyToId.value = null; replyToName.value = "" },
                onSubmit = { id -> onSubmitComment(commentInput.value.text, captchaInput.value, id) },
                replyToId = replyToId.value,
                emojiGroups = emojiGroups,
                captchaEnabled = captchaEnabled,
                canComment = canComment,
                auditEnabled = auditEnabled,
                feedbackMessage = commentFeedback,
                feedbackIsError = commentFeedbackIsError,
            )
        }
    }
}
