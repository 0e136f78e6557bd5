/*
 * Fills a row-scoped send button label by showing a small white spinner while a request is loading
 * and the send text otherwise.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal class AiAskSendButtonLabel(private val loading: Boolean) {
    @Composable
    fun RowScope.Content() {
            if (loading) {
                // The 16 dp size and 2 dp stroke keep the spinner small enough to sit in the label
                // row in place of the text.
                CircularProgressIndicator(modifier = Modifier.size(16.dp), color = Color.White, strokeWidth = 2.dp)
            } else {
                Text("发送问题")
            }

    }
}
