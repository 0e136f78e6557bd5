/*
 * Draws bold submit-button text that shows an in-progress label while submitting is true and the
 * normal submit label otherwise.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

@Composable
fun RowScope.SubmitButtonLabel(submitting: Boolean) {
    Text(if (submitting) "提交中..." else "提交反馈", fontWeight = FontWeight.Bold)
}
