/*
 * Renders a comment-and-rating editor card inside a lazy list item, with every editable value held
 * in MutableState objects that the caller owns. Each card callback writes straight into those
 * states. The submit callbacks read the states only when they fire, so the text, captcha, post
 * type and rating sent are the values current at that moment. Reply mode depends on
 * replyToIdState: when it is non-null, the card gets a label built from replyToNameState, and
 * cancelling the reply clears both states.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp

import com.weltevo.app.data.CommentEmojiGroup
import com.weltevo.app.data.ResourceRatingSummary

/**
 * Holds no state of its own, so the caller must keep the same MutableState instances across
 * recompositions or typed input and selections will reset.
 */
@Composable
internal fun LazyItemScope.CommentEditorItem(
    canComment: Boolean,
    emojiGroups: List<CommentEmojiGroup>,
    captchaEnabled: Boolean,
    captchaBitmap: ImageBitmap?,
    onRefreshCaptcha: () -> Unit,
    commentSubmitting: Boolean,
    onSubmitComment: (String, String, Int?, String) -> Unit,
    resourcePostTypeState: MutableState<String>,
    auditEnabled: Boolean,
    commentFeedback: String,
    commentFeedbackIsError: Boolean,
    ratingSummary: ResourceRatingSummary,
    ratingSubmitting: Boolean,
    onSubmitRating: (Int) -> Unit,
    commentInputState: MutableState<TextFieldValue>,
    captchaInputState: MutableState<String>,
    replyToIdState: MutableState<Int?>,
    replyToNameState: MutableState<String>,
    selectedRatingState: MutableState<Int>
) {
    Box(Modifier.padding(horizontal = 16.dp), Alignment.TopStart) {
        // This item always passes isRatingSection = true and the resource post-type options to the
        // card. On submit, it forwards the replyId the card supplies rather than reading
        // replyToIdState itself.
        CommentEditorCard(
            canComment = canComment,
            emojiGroups = emojiGroups,
            commentInput = commentInputState.value,
            onCommentInputChange = { next ->
                // Input longer than 500 characters is ignored
                if (next.text.length <= 500) {
                    // A 501-character paste is dropped whole and the field keeps its previous
                    // text; it is not truncated to 500.
                    commentInputState.value = next
                }
            },
            captchaEnabled = captchaEnabled,
            captchaInput = captchaInputState.value,
            onCaptchaInputChange = { captchaInputState.value = it },
            captchaBitmap = captchaBitmap,
            onRefreshCaptcha = onRefreshCaptcha,
            submitting = commentSubmitting,
            replyToName = replyToIdState.value?.let { "正在回复：${replyToNameState.value}" },
            onCancelReply = { replyToIdState.value = null; replyToNameState.value = "" },
            replyToId = replyToIdState.value,
            onSubmit = { replyId -> onSubmitComment(commentInputState.value.text, captchaInputState.value, replyId, resourcePostTypeState.value) },
            auditEnabled = auditEnabled,
            feedbackMessage = commentFeedback,
            feedbackIsError = commentFeedbackIsError,
            isRatingSection = true,
            ratingSummary = ratingSummary,
            selectedRating = selectedRatingState.value,
            onSelectRating = { selectedRatingState.value = it },
            ratingSubmitting = ratingSubmitting,
            onSubmitRating = { onSubmitRating(selectedRatingState.value) },
            postTypeOptions = RESOURCE_COMMENT_POST_TYPE_OPTIONS,
            postType = resourcePostTypeState.value,
            onPostTypeChange = { resourcePostTypeState.value = it }
        )
    }
}
