/*
 * Builds a lazy-list item holding a reply form: an outlined text field bound to a reply string,
 * with a send button below it. The class keeps no state of its own. The caller owns the reply text
 * and the submitting flag, gets each edit through onReplyChange, and must pass the updated text
 * back in a new instance before the field shows it. Pressing the enabled button calls onReply.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal class ReplyCardItem(
    private val reply: String,
    private val onReplyChange: (String) -> Unit,
    private val submitting: Boolean,
    private val onReply: () -> Unit,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(22.dp),
            colors = CardDefaults.cardColors(MaterialTheme.colorScheme.surface),
            border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline.copy(alpha = 0.12f)),
        ) {
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // The field is controlled, so typing only reports the new text through
                // onReplyChange. The shown value changes only when the caller supplies a new
                // reply, and minLines keeps the field at least three lines tall even when it is
                // empty.
                OutlinedTextField(
                    value = reply,
                    onValueChange = onReplyChange,
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("\u56de\u590d\u5185\u5bb9") },
                    minLines = 3,
                )
                // Sending is only possible while idle and with a non-blank reply
                Button(
                    onClick = onReply,
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !submitting && reply.isNotBlank(),
                    shape = RoundedCornerShape(18.dp),
                ) {
                    // While submitting is true the label shows its alternate text, and the button
                    // stays disabled whatever the reply holds.
                    Text(
                        text = if (submitting) {
                            "\u53d1\u9001\u4e2d..."
                        } else {
                            "\u53d1\u9001\u56de\u590d"
                        },
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
        }
    }
}
