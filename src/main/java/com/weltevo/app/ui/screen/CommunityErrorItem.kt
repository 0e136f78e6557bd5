/*
 * Renders a full-width error row inside a lazy list. The stored message is shown centered in the
 * theme's error color, above a full-width button that calls the retry callback.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.weltevo.app.ui.PixelButton

/**
 * Holds the message and the retry callback so that Content can be called as an extension from
 * within a lazy item scope.
 */
internal class CommunityErrorItem(
    private val errorMessage: String,
    private val onRetry: () -> Unit,
) {
    @Composable
    fun LazyItemScope.Content() {
        // Vertical padding of 34dp sets the row apart from its neighbours, and 12dp spacing
        // separates the message from the button.
        Column(
            modifier = Modifier.fillMaxWidth().padding(vertical = 34.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(
                text = errorMessage,
                modifier = Modifier.fillMaxWidth(),
                color = MaterialTheme.colorScheme.error,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyMedium,
            )
            PixelButton(text = "重新加载", onClick = onRetry, modifier = Modifier.fillMaxWidth())
        }
    }
}
