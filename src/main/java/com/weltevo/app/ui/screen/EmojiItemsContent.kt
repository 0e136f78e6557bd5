/*
 * Draws one emoji card in a lazy list from the item at the given index. Tapping the card inserts
 * the item's token into the comment text. The new value goes out through the change callback; the
 * card never edits commentInput itself.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import com.weltevo.app.data.CommentEmojiItem

class EmojiItemsContent(
    private val items: List<CommentEmojiItem>,
    private val commentInput: TextFieldValue,
    private val onCommentInputChange: (TextFieldValue) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
            val item = items[index]
            // Emojis in image display mode or from a custom source count as image emojis. They get
            // a wider 88x64 dp card, and every other emoji gets a 48 dp square.
            val isImageEmoji = item.displayMode == "image" || item.source == "custom"
            val emojiSize = if (isImageEmoji) Modifier.width(88.dp).height(64.dp) else Modifier.size(48.dp)
            // Keyed on commentInput so the lambda reads the current selection. It replaces the
            // selected span with item.token and puts the caret just after it. For "abcd" with
            // selection 1..3 and "xy", the result is "axyd" with the caret at 3.
            val insertEmoji = remember(item, commentInput, onCommentInputChange) { {
                    // The result is a new TextFieldValue handed to the caller, so the field
                    // changes only if the caller stores it.
                    onCommentInputChange(
                        TextFieldValue(
                            text = commentInput.text.take(commentInput.selection.min) + item.token + commentInput.text.drop(commentInput.selection.max),
                            selection = TextRange(commentInput.selection.min + item.token.length)
                        )
                    )
                } }
            // The size modifier carries the click handler, so the whole card area is tappable.
            Card(
                modifier = emojiSize.clickable(onClick = insertEmoji),
                shape = RoundedCornerShape(12.dp),
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
                border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline.copy(alpha = 0.15f))
            ) {
                // The contents use the same image-or-text decision that set the card size.
                EmojiItemCardContent(item, isImageEmoji)
            }
        }
}
