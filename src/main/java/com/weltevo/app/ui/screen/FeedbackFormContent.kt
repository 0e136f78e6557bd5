/*
 * Draws a stateless feedback form with a subject field, a three-way urgency picker, a description
 * field and a submit button. Every value arrives as a parameter and every edit leaves through its
 * callback. The caller must hold the state and pass updated values back, or the fields will not
 * change. The submitting flag both disables the button and swaps its label.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
fun FeedbackFormContent(
    subject: String,
    onSubjectChange: (String) -> Unit,
    description: String,
    onDescriptionChange: (String) -> Unit,
    submitting: Boolean,
    onSubmit: () -> Unit,
    priority: String,
    onPriorityChange: (String) -> Unit
) {
    Column(
        modifier = Modifier.padding(18.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        // singleLine keeps the subject on one line, so Enter does not add a newline to it.
        OutlinedTextField(
            value = subject,
            onValueChange = onSubjectChange,
            modifier = Modifier.fillMaxWidth(),
            label = { Text("反馈主题") },
            placeholder = { Text("例如：手机号无法接收验证码") },
            singleLine = true
        )
        Text("问题紧急程度", color = MaterialTheme.colorScheme.onSurface, fontWeight = FontWeight.Bold)
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Each option pairs the stored priority value with its display label
            listOf("low" to "一般", "medium" to "功能问题", "high" to "紧急故障").forEach { (value, label) ->
                val selected = priority == value
                // weight(1f) splits the row equally among the three buttons. Only the button whose
                // value equals priority gets the primaryContainer fill, and the others stay
                // transparent. If priority is not low, medium or high, no button is highlighted.
                OutlinedButton(
                    onClick = { onPriorityChange(value) },
                    modifier = Modifier.weight(1f),
                    shape = RoundedCornerShape(14.dp),
                    colors = ButtonDefaults.outlinedButtonColors(
                        containerColor = if (selected) MaterialTheme.colorScheme.primaryContainer else Color.Transparent,
                        contentColor = if (selected) MaterialTheme.colorScheme.onPrimaryContainer else MaterialTheme.colorScheme.onSurface
                    )
                ) { OutlinedButtonLabel(label) }
            }
        }
        // Without singleLine this field accepts newlines and grows with its text. minLines = 6
        // keeps it at least six lines tall even when empty.
        OutlinedTextField(
            value = description,
            onValueChange = onDescriptionChange,
            modifier = Modifier.fillMaxWidth(),
            label = { Text("问题描述") },
            placeholder = { Text("请描述你遇到的问题、想提的建议，或希望 WelteVo 改进的地方。") },
            minLines = 6
        )
        // isNotBlank rejects empty and whitespace-only text. For example, subject "Login" with
        // description "   " gives false, so the button stays disabled until both fields have real
        // content and no submit is in progress.
        val canSubmit = !submitting && subject.isNotBlank() && description.isNotBlank()
        Button(
            onClick = onSubmit,
            modifier = Modifier.fillMaxWidth(),
            enabled = canSubmit,
            shape = RoundedCornerShape(18.dp)
        ) {
            // The label reads submitting directly, so it shows the in-progress text even though
            // the button is disabled at the same time.
            SubmitButtonLabel(submitting = submitting)
        }
    }
}
