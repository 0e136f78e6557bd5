package com.weltevo.app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Fills the screen with plain white and draws nothing else; no content appears until the caller
 * shows another screen.
 */
@Composable
internal fun SplashGateScreen() {
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = Color.White
    ) {}
}

/**
 * Only forwards the button click to onRetry; whatever retrying means is decided by the caller.
 */
@Composable
internal fun StartupRecoveryScreen(message: String, onRetry: () -> Unit) {
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = MaterialTheme.colorScheme.background
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            Text(
                text = "应用初始化失败",
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.titleLarge
            )
            // The message is shown unchanged, so callers must pass user-readable text.
            Text(
                text = message,
                modifier = Modifier.padding(top = 12.dp, bottom = 18.dp),
                color = MaterialTheme.colorScheme.onBackground,
                style = MaterialTheme.typography.bodyMedium
            )
            Button(onClick = onRetry) {
                Text("重新打开应用")
            }
        }
    }
}
