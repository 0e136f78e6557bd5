/*
 * Builds the guess history card from the state's rows, passing the image and pair guess flags and
 * the image toggle through.
 */
package com.weltevo.app.ui.screen

import androidx.compose.runtime.Composable
import com.weltevo.app.ui.MinecraftWordleGameUiState

@Composable
internal fun WordleHistoryItem(
    state: MinecraftWordleGameUiState,
    showGuessImages: Boolean
) {
    // Newest guesses are shown first
    WordleHistoryCard(
        rows = state.rows.asReversed(),
        isImageGuess = state.isImageGuess,
        isPairGuess = state.isPairGuess,
        showGuessImages = showGuessImages
    )
}
