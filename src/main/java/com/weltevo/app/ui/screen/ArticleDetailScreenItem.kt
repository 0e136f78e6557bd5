/*
 * Shows the comment editor card as a lazy list item and connects the caller's MutableState holders
 * to the card's plain values and callbacks. Each recomposition reads the holders' current values,
 * and the remembered lambdas write user edits back into them. On submit, the current comment text,
 * captcha input and reply id go to onSubmitComment.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.text.input.TextFieldValue

import com.weltevo.app.data.CommentEmojiGroup

internal class ArticleDetailScreenItem(
    private val canComment: Boolean,
    private val emojiGroups: List<CommentEmojiGroup>,
    private val captchaEnabled: Boolean,
    private val captchaBitmap: ImageBitmap?,
    private val onRefreshCaptcha: () -> Unit,
    private val commentSubmitting: Boolean,
    private val onSubmitComment: (String, String, Int?) -> Unit,
    private val auditEnabled: Boolean,
    private val commentFeedback: String?,
    private val commentFeedbackIsError: Boolean,
    private val commentInput: MutableState<TextFieldValue>,
    private val captchaInput: MutableState<String>,
    private val replyToId: MutableState<Int?>,
    private val replyToName: MutableState<String>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // onSubmit is rebuilt only when onSubmitComment changes, and it reads both inputs when it
        // is called, so it sends the latest text. The reply label is passed only while replyToId
        // is set; otherwise it is null.
        CommentEditorCard(
            canComment = canComment,
            emojiGroups = emojiGroups,
            commentInput = commentInput.value,
            onCommentInputChange = remember {
                { value: TextFieldValue ->
                    if (value.text.length <= 500) {
                        // An edit that would push the text past 500 characters is dropped whole,
                        // not cut short. A paste that would take 490 characters to 510 leaves the
                        // field at 490.
                        commentInput.value = value
                    }
                }
            },
            captchaEnabled = captchaEnabled,
            captchaInput = captchaInput.value,
            onCaptchaInputChange = remember { { value: String -> captchaInput.value = value } },
            captchaBitmap = captchaBitmap,
            onRefreshCaptcha = onRefreshCaptcha,
            submitting = commentSubmitting,
            replyToName = replyToId.value?.let { "正在回复：${replyToName.value}" },
            onCancelReply = remember {
                {
                    // replyToName is built only while replyToId is non-null, so clearing it
                    // hides the reply banner.
                    replyToId.value = null
                    replyToName.value = ""
                }
            },
            onSubmit = remember(onSubmitComment) {
                { replyId: Int? ->
                    onSubmitComment(commentInput.value.text, captchaInput.value, replyId)
                }
            },
            replyToId = replyToId.value,
            auditEnabled = auditEnabled,
            feedbackMessage = commentFeedback,
            feedbackIsError = commentFeedbackIsError
        )
    }
}
