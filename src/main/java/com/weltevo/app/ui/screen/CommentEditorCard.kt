/*
 * Renders the shared comment editor and the dialogs that belong to it. The caller owns the comment
 * text, captcha text, reply target and rating. This card owns only its dialog and picker flags and
 * the chosen emoji group, which reset when it leaves composition. All fields and callbacks go to
 * CommentEditorCardContent, which flips those flags; the post-type and captcha dialogs are then
 * drawn here, after the card. appendInlineToken is the helper for putting a token into the text at
 * the selection.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import com.weltevo.app.data.CommentEmojiGroup
import com.weltevo.app.data.ResourceRatingSummary

/**
 * The comment editor of every detail page: the text with an emoji picker, the reply target, the
 * captcha step and the send button, and for resources ([isRatingSection]) the 1-5 rating and the
 * post type. The caller owns the texts; [onSubmit] gets the reply target's id (null for a new
 * comment). Without [canComment] only a login hint shows.
 */
@Composable
internal fun CommentEditorCard(
    canComment: Boolean,
    emojiGroups: List<CommentEmojiGroup>,
    commentInput: TextFieldValue,
    onCommentInputChange: (TextFieldValue) -> Unit,
    captchaEnabled: Boolean,
    captchaInput: String,
    onCaptchaInputChange: (String) -> Unit,
    captchaBitmap: ImageBitmap?,
    onRefreshCaptcha: () -> Unit,
    submitting: Boolean,
    replyToName: String?,
    onCancelReply: () -> Unit,
    onSubmit: (Int?) -> Unit,
    replyToId: Int?,
    auditEnabled: Boolean,
    feedbackMessage: String?,
    feedbackIsError: Boolean,
    isRatingSection: Boolean = false,
    ratingSummary: ResourceRatingSummary? = null,
    selectedRating: Int = 0,
    onSelectRating: (Int) -> Unit = {},
    ratingSubmitting: Boolean = false,
    onSubmitRating: () -> Unit = {},
    postTypeOptions: List<ResourceCommentPostTypeOption> = emptyList(),
    postType: String = "",
    onPostTypeChange: (String) -> Unit = {},
) {
    // Local UI flags: they are not keyed to the text, so a new draft from the caller keeps them as
    // they are.
    val postTypeDialogOpen = remember { mutableStateOf(false) }
    val emojiPickerOpen = remember { mutableStateOf(false) }
    val sliderCaptchaOpen = remember { mutableStateOf(false) }
    val selectedEmojiGroupKey = remember { mutableStateOf("") }
    // Groups with no items are dropped. The selected group is the one whose key matches, or else
    // the first remaining group; with the default "" key, or a key that is gone, it is the first.
    // If no group has items, it is null.
    val orderedEmojiGroups = emojiGroups.filter { it.items.isNotEmpty() }
    val selectedEmojiGroup = orderedEmojiGroups.firstOrNull { it.key == selectedEmojiGroupKey.value } ?: orderedEmojiGroups.firstOrNull()
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(22.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline.copy(alpha = 0.12f)),
    ) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // Both the full and the filtered group lists are passed on. A non-empty
            // postTypeOptions turns on the compact resource layout.
            CommentEditorCardContent(
                canComment = canComment,
                showRating = isRatingSection,
                replyToLabel = replyToName,
                compactResourceEditor = postTypeOptions.isNotEmpty(),
                commentInput = commentInput,
                onCommentInputChange = onCommentInputChange,
                postTypeOptions = postTypeOptions,
                emojiGroups = emojiGroups,
                orderedEmojiGroups = orderedEmojiGroups,
                commentSubmitting = submitting,
                captchaEnabled = captchaEnabled,
                captchaInput = captchaInput,
                onSubmit = onSubmit,
                replyToId = replyToId,
                auditEnabled = auditEnabled,
                commentFeedback = feedbackMessage,
                commentFeedbackIsError = feedbackIsError,
                ratingSummary = ratingSummary,
                selectedRating = selectedRating,
                onRatingChange = onSelectRating,
                ratingSubmitting = ratingSubmitting,
                onSubmitRating = onSubmitRating,
                onCancelReply = onCancelReply,
                selectedPostType = postType,
                postTypeDialogOpen = postTypeDialogOpen,
                emojiPickerOpen = emojiPickerOpen,
                sliderCaptchaOpen = sliderCaptchaOpen,
                selectedEmojiGroupKey = selectedEmojiGroupKey,
                selectedEmojiGroup = selectedEmojiGroup,
            )
        }
    }
    // Picking an option reports its key and then closes the dialog; the close button just closes
    // it.
    if (postTypeDialogOpen.value) {
        AlertDialog(
            onDismissRequest = { postTypeDialogOpen.value = false },
            title = { Text("选择评论类型") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    postTypeOptions.forEach { option ->
                        FilledTonalButton(
                            onClick = { onPostTypeChange(option.key); postTypeDialogOpen.value = false },
                            modifier = Modifier.fillMaxWidth(),
                        ) { PostTypeOptionContent(postType, option)(this) }
                    }
                }
            },
            confirmButton = { TextButton(onClick = { postTypeDialogOpen.value = false }) { Text("关闭") } },
        )
    }
    // The dialog's dismiss only clears the flag. A slider ticket or typed code reaches the caller
    // through onCaptchaInputChange before that.
    if (sliderCaptchaOpen.value) {
        CommentCaptchaDialog(captchaBitmap, captchaInput, onCaptchaInputChange, onRefreshCaptcha) { sliderCaptchaOpen.value = false }
    }
}

/** The text with [token] put in place of the selection and the cursor just after it. */
internal fun TextFieldValue.appendInlineToken(token: String): TextFieldValue {
    // selection.min and selection.max handle a backwards selection too. For "abcd" with 1..3
    // selected and token ":x:", the result is "a:x:d" with the cursor at 4. With a collapsed
    // selection the token is inserted at the cursor.
    val start = selection.min
    return TextFieldValue(text.take(start) + token + text.drop(selection.max), TextRange(start + token.length))
}
