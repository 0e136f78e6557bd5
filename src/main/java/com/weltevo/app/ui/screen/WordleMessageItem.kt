/*
 * Shows the state's message text and error flag in a message card.
 */
package com.weltevo.app.ui.screen

import androidx.compose.runtime.Composable
import com.weltevo.app.ui.MinecraftWordleGameUiState

@Composable
internal fun WordleMessageItem(state: MinecraftWordleGameUiState, onRetry: () -> Unit) {
    // A retry action appears only for an error while no puzzle id is set and no puzzle load is
    // running; otherwise there is no action.
    WordleMessageCard(
        text = state.messageText,
        error = state.messageError,
        actionText = if (state.messageError && state.puzzleId.isBlank() && !state.loadingPuzzle) {
            "重试"
        } else {
            null
        },
        onAction = onRetry
    )
}
