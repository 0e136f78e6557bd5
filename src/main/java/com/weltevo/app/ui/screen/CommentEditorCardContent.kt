/*
 * Renders the comment editor inside a card column: an optional 1–5 rating slider with its own
 * submit button, an optional reply banner, the comment text field, and controls for post type,
 * emoji picker and captcha. The layout has two forms. When compactResourceEditor is true, the
 * secondary controls share one row; otherwise they stack. All data is hoisted: text, rating and
 * captcha values come in as parameters, and edits go out through the callbacks. The post-type,
 * emoji-picker, captcha and emoji-group MutableState holders are shared with the caller, which
 * reads them to show the matching dialogs and to derive selectedEmojiGroup. Feedback text below
 * the editor is shown whether or not the user may comment.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import coil.compose.SubcomposeAsyncImage
import coil.request.ImageRequest
import com.weltevo.app.data.CommentEmojiGroup
import com.weltevo.app.data.ResourceRatingSummary
import com.weltevo.app.data.absoluteUrl
import com.weltevo.app.ui.SvgIcon
import kotlin.math.roundToInt

/**
 * The caller owns every value, and this composable never stores state of its own. It only writes
 * to the four MutableState holders and calls the callbacks. replyToId is passed back unchanged
 * through onSubmit, so the caller can tell a reply (non-null id) from a top-level comment (null).
 */
@Composable
internal fun ColumnScope.CommentEditorCardContent(
    canComment: Boolean,
    showRating: Boolean,
    replyToLabel: String?,
    compactResourceEditor: Boolean,
    commentInput: TextFieldValue,
    onCommentInputChange: (TextFieldValue) -> Unit,
    postTypeOptions: List<ResourceCommentPostTypeOption>,
    emojiGroups: List<CommentEmojiGroup>,
    orderedEmojiGroups: List<CommentEmojiGroup>,
    commentSubmitting: Boolean,
    captchaEnabled: Boolean,
    captchaInput: String,
    onSubmit: (Int?) -> Unit,
    replyToId: Int?,
    auditEnabled: Boolean,
    commentFeedback: String?,
    commentFeedbackIsError: Boolean,
    ratingSummary: ResourceRatingSummary?,
    selectedRating: Int,
    onRatingChange: (Int) -> Unit,
    ratingSubmitting: Boolean,
    onSubmitRating: () -> Unit,
    onCancelReply: () -> Unit,
    selectedPostType: String,
    postTypeDialogOpen: MutableState<Boolean>,
    emojiPickerOpen: MutableState<Boolean>,
    sliderCaptchaOpen: MutableState<Boolean>,
    selectedEmojiGroupKey: MutableState<String>,
    selectedEmojiGroup: CommentEmojiGroup?,
) {
    // Without comment permission, only a sign-in hint is rendered in place of the whole editor.
    // The feedback text after this block still shows in both cases.
    if (canComment) {
        if (showRating) {
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                val currentRatingSummary = ratingSummary
                // A null summary and a blank grade both fall back to the same default grade text.
                // The header then shows it only when ratingCount is above zero.
                val formattedRating = currentRatingSummary?.grade?.ifBlank { "D" } ?: "D"
                val ratingCount = currentRatingSummary?.count ?: 0
                // Rating submit is allowed only when no rating request is in flight and the
                // selection is a real score. A selectedRating of 0, for example, fails the 1..5
                // check and disables the button, even though the slider draws it at position 1.
                val ratingSubmitEnabled = !ratingSubmitting && selectedRating in 1..5
                val activeRatingValue = selectedRating

                // Rating header
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Weight 1 lets the title and summary take all the width left after the submit
                    // button.
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.spacedBy(2.dp),
                    ) {
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(6.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            SvgIcon(
                                assetName = "star.svg",
                                contentDescription = null,
                                modifier = Modifier.size(17.dp),
                            )
                            Text(
                                text = "资源评分",
                                color = MaterialTheme.colorScheme.onSurface,
                                fontWeight = FontWeight.Bold,
                                style = MaterialTheme.typography.titleSmall,
                            )
                        }
                        // With at least one rating, the line shows the grade and the rater count,
                        // e.g. grade "B" and count 12 joined with a dot. With zero ratings, it
                        // shows a prompt to slide and pick 1–5.
                        Text(
                            text = if (ratingCount > 0) "$formattedRating · $ratingCount 人已评" else "滑动选择 1–5 分",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                    // This button only triggers onSubmitRating. The chosen score is not passed
                    // here, so the caller must read it from the state it updates through
                    // onRatingChange.
                    FilledTonalButton(
                        onClick = onSubmitRating,
                        enabled = ratingSubmitEnabled,
                        modifier = Modifier.height(40.dp),
                        shape = RoundedCornerShape(14.dp),
                        colors = ButtonDefaults.filledTonalButtonColors(containerColor = MaterialTheme.colorScheme.primaryContainer),
                        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 0.dp),
                    ) {
                        // The label text comes from SubmitRatingLabel, given the submitting flag
                        // and the current rating. The colour switches to the muted tone whenever
                        // the button is disabled.
                        Text(
                            text = SubmitRatingLabel(ratingSubmitting, activeRatingValue),
                            maxLines = 1,
                            color = if (ratingSubmitEnabled) {
                                MaterialTheme.colorScheme.onPrimaryContainer
                            } else {
                                MaterialTheme.colorScheme.onSurfaceVariant
                            },
                        )
                    }
                }

                // Star rating slider
                Slider(
                    value = activeRatingValue.coerceIn(1, 5).toFloat(),
                    onValueChange = { value -> onRatingChange(value.roundToInt().coerceIn(1, 5)) },
                    valueRange = 1f..5f,
                    steps = 3,
                )

                // Scale labels
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                ) {
                    // The two end labels are fixed at the scale bounds. The centre label echoes
                    // the live selection clamped into 1..5, so it always matches the slider thumb.
                    Text(
                        text = "1分",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                    Text(
                        text = "${activeRatingValue.coerceIn(1, 5)}分",
                        color = MaterialTheme.colorScheme.primary,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleSmall,
                    )
                    Text(
                        text = "5分",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
        }
        // The reply banner appears only for a non-blank label. Cancelling is left to
        // onCancelReply, which is expected to clear the label and replyToId upstream.
        if (!replyToLabel.isNullOrBlank()) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = replyToLabel,
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.bodySmall,
                )
                FilledTonalButton(
                    onClick = onCancelReply,
                    shape = RoundedCornerShape(10.dp),
                    colors = ButtonDefaults.filledTonalButtonColors(
                        containerColor = MaterialTheme.colorScheme.surfaceVariant,
                    ),
                ) {
                    Text("取消回复", maxLines = 1)
                }
            }
        }
        // The field is fully controlled: every keystroke goes to onCommentInputChange, and the
        // shown text is whatever commentInput the caller passes back. A compact editor shows 4 to
        // 8 lines before scrolling. The regular one starts at 3 lines and grows without a limit.
        OutlinedTextField(
            value = commentInput,
            onValueChange = onCommentInputChange,
            modifier = Modifier.fillMaxWidth(),
            label = { Text("发一条评论") },
            minLines = if (compactResourceEditor) 4 else 3,
            maxLines = if (compactResourceEditor) 8 else Int.MAX_VALUE,
        )
        // In compact mode, post type, emoji and captcha share one row, and each button appears
        // only when it applies. The non-compact branch offers just a text toggle for emojis; its
        // captcha button is placed further down, above the submit button.
        if (compactResourceEditor) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The selected key is matched against the options, with the first option used if
                // none matches. postTypeOptions must therefore hold at least one entry whenever
                // the compact row is composed.
                val activePostType = postTypeOptions.firstOrNull { option -> option.key == selectedPostType }
                    ?: postTypeOptions.first()
                // Post type is chosen only for top-level comments, so the button is hidden while
                // replying (replyToId non-null).
                if (replyToId == null) {
                    // This only opens the post-type dialog. Nothing here sets postTypeDialogOpen
                    // back to false; closing it and applying the choice happen wherever that state
                    // is observed.
                    FilledTonalButton(
                        onClick = { postTypeDialogOpen.value = true },
                        modifier = Modifier
                            .weight(1.35f)
                            .height(40.dp),
                        shape = RoundedCornerShape(13.dp),
                        colors = ButtonDefaults.filledTonalButtonColors(containerColor = MaterialTheme.colorScheme.surfaceVariant),
                        contentPadding = PaddingValues(horizontal = 8.dp, vertical = 0.dp),
                    ) {
                        // The weight of 1.35 gives this button 35% more width than each weight-1
                        // neighbour. With all three buttons shown, it takes 1.35 of 3.35 shares,
                        // about 40% of the row.
                        Text(
                            text = PostTypeLabel(activePostType),
                            maxLines = 1,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                }
                // The compact toggle depends on orderedEmojiGroups. The non-compact toggle below
                // depends on emojiGroups instead.
                if (orderedEmojiGroups.isNotEmpty()) {
                    // The same emojiPickerOpen state toggles here and drives the picker panel
                    // below. The highlighted container colour marks the open state.
                    FilledTonalButton(
                        onClick = { emojiPickerOpen.value = !emojiPickerOpen.value },
                        modifier = Modifier
                            .weight(1f)
                            .height(40.dp),
                        shape = RoundedCornerShape(13.dp),
                        colors = ButtonDefaults.filledTonalButtonColors(
                            containerColor = if (emojiPickerOpen.value) {
                                MaterialTheme.colorScheme.primaryContainer
                            } else {
                                MaterialTheme.colorScheme.surfaceVariant
                            },
                        ),
                        contentPadding = PaddingValues(horizontal = 8.dp, vertical = 0.dp),
                    ) {
                        Text(
                            text = EmojiToggleLabel(emojiPickerOpen.value),
                            maxLines = 1,
                        )
                    }
                }
                // The captcha button only opens the slider captcha. The secondary colours signal
                // that a captcha answer is already held in captchaInput (non-blank).
                if (captchaEnabled) {
                    FilledTonalButton(
                        onClick = { sliderCaptchaOpen.value = true },
                        modifier = Modifier
                            .weight(1f)
                            .height(40.dp),
                        shape = RoundedCornerShape(13.dp),
                        colors = ButtonDefaults.filledTonalButtonColors(
                            containerColor = if (captchaInput.isNotBlank()) {
                                MaterialTheme.colorScheme.secondaryContainer
                            } else {
                                MaterialTheme.colorScheme.surfaceVariant
                            },
                            contentColor = if (captchaInput.isNotBlank()) {
                                MaterialTheme.colorScheme.secondary
                            } else {
                                MaterialTheme.colorScheme.onSurfaceVariant
                            },
                        ),
                        contentPadding = PaddingValues(horizontal = 8.dp, vertical = 0.dp),
                    ) {
                        Text(
                            text = SliderCaptchaLabel(captchaInput),
                            maxLines = 1,
                        )
                    }
                }
            }
        } else if (emojiGroups.isNotEmpty()) {
            TextButton(
                onClick = { emojiPickerOpen.value = !emojiPickerOpen.value },
            ) {
                Text(EmojiPickerToggleLabel(emojiPickerOpen.value))
            }
        }
        // The picker panel renders only while open and while there is at least one ordered group
        // to choose from.
        if (orderedEmojiGroups.isNotEmpty() && emojiPickerOpen.value) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.45f),
                        shape = RoundedCornerShape(16.dp),
                    )
                    .padding(10.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // The group row uses the ordered list as is, with no filtering.
                val visibleEmojiGroups = orderedEmojiGroups
                LazyRow(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Items are keyed by group.key. The keys must be unique within the row, as
                    // LazyRow requires distinct keys.
                    items(visibleEmojiGroups.size, key = { index -> visibleEmojiGroups[index].key }) { groupIndex ->
                        val group = visibleEmojiGroups[groupIndex]
                        // A tap records only the group key. The highlight below compares against
                        // selectedEmojiGroup, which the caller derives from that key, so the
                        // highlight moves once the caller recomposes with the matching group.
                        FilledTonalButton(
                            onClick = {
                                selectedEmojiGroupKey.value = group.key
                            },
                            colors = ButtonDefaults.filledTonalButtonColors(
                                containerColor = if (selectedEmojiGroup?.key == group.key) {
                                    MaterialTheme.colorScheme.primaryContainer
                                } else {
                                    MaterialTheme.colorScheme.surfaceVariant
                                },
                            ),
                            shape = RoundedCornerShape(14.dp),
                            contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
                        ) {
                            // A group with a blank label still shows a generic fallback label, so
                            // its button is never empty.
                            Text(
                                text = group.label.ifBlank { "表情" },
                                maxLines = 1,
                            )
                        }
                    }
                }
                LazyRow(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // With no selected group, the item row is empty rather than showing every
                    // group's emojis.
                    val visibleEmojiItems = selectedEmojiGroup?.items ?: emptyList()
                    // Each emoji's key is its id, or its shortcode when the id is blank. The
                    // resulting keys must be unique within the selected group.
                    items(
                        items = visibleEmojiItems,
                        key = { emoji -> emoji.id.ifBlank { emoji.shortcode } },
                    ) { emoji ->
                        val itemToken = emoji.token
                        // Picking an emoji builds a new TextFieldValue from the current input via
                        // appendInlineToken, then routes it through the same change callback as
                        // typing. The caller's state therefore stays the single source of the
                        // text.
                        FilledTonalButton(
                            onClick = {
                                onCommentInputChange(commentInput.appendInlineToken(itemToken))
                            },
                            colors = ButtonDefaults.filledTonalButtonColors(
                                containerColor = MaterialTheme.colorScheme.surface,
                            ),
                            shape = RoundedCornerShape(14.dp),
                            contentPadding = PaddingValues(horizontal = 12.dp, vertical = 10.dp),
                        ) {
                            Row(
                                horizontalArrangement = Arrangement.spacedBy(8.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                // The image is loaded only for a non-blank path, and the path is
                                // resolved through absoluteUrl before loading. Emojis without an
                                // image show just the shortcode.
                                if (emoji.imagePath.isNotBlank()) {
                                    SubcomposeAsyncImage(
                                        model = ImageRequest.Builder(LocalContext.current)
                                            .data(absoluteUrl(emoji.imagePath))
                                            .crossfade(true)
                                            .build(),
                                        contentDescription = emoji.shortcode,
                                        modifier = Modifier.size(22.dp),
                                    )
                                }
                                Text(
                                    text = emoji.shortcode,
                                    color = MaterialTheme.colorScheme.onSurface,
                                    style = MaterialTheme.typography.labelLarge,
                                )
                            }
                        }
                    }
                }
            }
        }
        // Submitting is blocked while a comment request is in flight. It is also blocked when the
        // captcha is enabled but no answer is stored. For example, with captchaEnabled true and
        // captchaInput "", the button stays disabled until the captcha dialog fills the input.
        val canSubmitResourceComment = !commentSubmitting && (!captchaEnabled || captchaInput.isNotBlank())
        if (compactResourceEditor) {
            // The compact submit button passes replyToId straight to onSubmit. Post type and text
            // are not passed, so the caller reads them from its own state.
            Button(
                onClick = { onSubmit(replyToId) },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp),
                enabled = canSubmitResourceComment,
                shape = RoundedCornerShape(16.dp),
                colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary),
                contentPadding = PaddingValues(horizontal = 12.dp, vertical = 0.dp),
            ) {
                Text(
                    text = PlainSubmitLabel(commentSubmitting, replyToId),
                    color = MaterialTheme.colorScheme.onPrimary,
                    maxLines = 1,
                )
            }
        } else {
            // The non-compact layout gives the captcha a full-width button above submit. It uses
            // the same open action and the same answered-state colours as the compact row.
            if (captchaEnabled) {
                FilledTonalButton(
                    onClick = { sliderCaptchaOpen.value = true },
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(16.dp),
                    colors = ButtonDefaults.filledTonalButtonColors(
                        containerColor = if (captchaInput.isNotBlank()) {
                            MaterialTheme.colorScheme.secondaryContainer
                        } else {
                            MaterialTheme.colorScheme.surfaceVariant
                        },
                        contentColor = if (captchaInput.isNotBlank()) {
                            MaterialTheme.colorScheme.secondary
                        } else {
                            MaterialTheme.colorScheme.onSurfaceVariant
                        },
                    ),
                ) {
                    Text(CaptchaButtonLabel(captchaInput))
                }
            }
            // Both layouts share the same enable rule and the same label source, PlainSubmitLabel,
            // given the submitting flag and the reply target.
            Button(
                onClick = { onSubmit(replyToId) },
                modifier = Modifier.fillMaxWidth(),
                enabled = canSubmitResourceComment,
                shape = RoundedCornerShape(18.dp),
                colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary),
            ) {
                Text(PlainSubmitLabel(commentSubmitting, replyToId))
            }
        }
        // When comments are moderated, a notice follows the submit button. Compact mode adds an
        // icon and uses shorter wording.
        if (auditEnabled) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(5.dp),
            ) {
                if (compactResourceEditor) {
                    SvgIcon(
                        assetName = "check_one.svg",
                        contentDescription = null,
                        modifier = Modifier.size(14.dp),
                    )
                }
                Text(
                    text = if (compactResourceEditor) "审核后公开" else "评论需审核通过后才会公开显示。",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    } else {
        Text(
            text = "登录后可发表评论。",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
    // Feedback sits outside the canComment branch, so it also shows below the sign-in hint. The
    // error flag picks the error colour; otherwise the primary colour is used.
    if (!commentFeedback.isNullOrBlank()) {
        Text(
            text = commentFeedback,
            color = if (commentFeedbackIsError) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.primary,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}
