/*
 * Runs the AI assistant chat. The caller owns the conversation, the loading flag and the error.
 * This screen keeps only the text typed into the question field. It sends that text upward through
 * onSubmitQuestion and then clears the field. Each message is drawn as a bubble whose side and
 * colour depend on its role. An assistant message's reasoning stays hidden until it is expanded.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.weltevo.app.data.AiAskMessage
import com.weltevo.app.ui.buildInitialAiAskMessages

/**
 * The AI assistant chat (Home's 问答 mode): the conversation (the greeting while it is empty), the
 * error line, a question field with its send button, and a button that clears the conversation.
 */
@Composable
fun AiAskToolScreen(
    loading: Boolean,
    messages: List<AiAskMessage>,
    errorMessage: String?,
    onSubmitQuestion: (String) -> Unit,
    onClearConversation: () -> Unit,
) {
    // This is plain remember, so the typed question lasts across recompositions but not across a
    // configuration change.
    val question = remember { mutableStateOf("") }
    // The greeting is shown only in place of an empty list. It is never added to messages, so the
    // caller's list stays the real conversation.
    val shown = messages.ifEmpty { buildInitialAiAskMessages() }
    ToolCanvas(toolTitle(ToolRoute.AiAsk)) {
        Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            LazyColumn(Modifier.weight(1f).fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Items are keyed by position, and shown[index] reads from the same list that gave
                // the count.
                items(shown.size) { index -> AiAskBubble(shown[index]) }
            }
            // A non-null error is drawn between the conversation and the input. A null error draws
            // nothing.
            errorMessage?.let { ToolMessage(it, isError = true) }
            OutlinedTextField(
                value = question.value,
                onValueChange = { question.value = it },
                label = { Text("输入你的问题") },
                modifier = Modifier.fillMaxWidth(),
            )
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Sending is possible only when no answer is loading and the field holds
                // non-whitespace text. The text is passed as typed, without trimming, and then the
                // field is emptied.
                Button(enabled = !loading && question.value.isNotBlank(), onClick = {
                    onSubmitQuestion(question.value)
                    question.value = ""
                }) { with(AiAskSendButtonLabel(loading)) { Content() } }
                // Clearing only calls back to the caller. Once the caller empties messages, the
                // greeting shows again.
                TextButton(onClick = onClearConversation) { Text("清空对话") }
            }
        }
    }
}

/** One message: the user's on the right, the assistant's on the left with its reasoning folded away. */
@Composable
private fun AiAskBubble(message: AiAskMessage) {
    // Only the exact role "user" counts as the user. Every other role is drawn on the left as the
    // assistant.
    val fromUser = message.role == "user"
    // Each bubble has its own fold flag, and it starts folded.
    val expanded = remember { mutableStateOf(false) }
    Box(Modifier.fillMaxWidth(), contentAlignment = if (fromUser) Alignment.CenterEnd else Alignment.CenterStart) {
        Card(
            modifier = Modifier.widthIn(max = 320.dp),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(
                containerColor = if (fromUser) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surfaceContainerLow,
            ),
        ) {
            Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                // The reasoning toggle appears only on non-user messages whose reasoning has
                // visible text.
                if (!fromUser && message.reasoning.isNotBlank()) {
                    TextButton(onClick = { expanded.value = !expanded.value }) { with(AiAskExpandLabel(expanded.value)) { Content() } }
                    if (expanded.value) {
                        Text(message.reasoning, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                    }
                }
                // The content always shows, whether or not the reasoning is expanded.
                Text(message.content, style = MaterialTheme.typography.bodyMedium)
            }
        }
    }
}
