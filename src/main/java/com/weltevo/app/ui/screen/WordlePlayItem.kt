/*
 * Wires one play turn: the game state, the guess-image toggle and the callbacks for typing,
 * searching, picking a suggestion, removing or clearing selected guesses, submitting, and the
 * practice reveal and next-puzzle actions all go to the play card.
 */
package com.weltevo.app.ui.screen

import androidx.compose.runtime.Composable
import com.weltevo.app.data.MinecraftWordleCandidate
import com.weltevo.app.ui.MinecraftWordleGameUiState

@Composable
internal fun WordlePlayItem(
    state: MinecraftWordleGameUiState,
    showGuessImages: Boolean,
    onQueryChange: (String) -> Unit,
    onSearch: () -> Unit,
    onSelectSuggestion: (MinecraftWordleCandidate) -> Unit,
    onRemoveSelectedGuess: (String) -> Unit,
    onClearSelectedGuesses: () -> Unit,
    onSubmitGuess: () -> Unit,
    onRevealPracticeAnswer: () -> Unit,
    onNextPracticePuzzle: () -> Unit
) {
    // Every input reaches WordlePlayCard unchanged and this wrapper keeps no state, so any change
    // to how a turn behaves has to be made inside that card.
    WordlePlayCard(
        state = state,
        showGuessImages = showGuessImages,
        onQueryChange = onQueryChange,
        onSearch = onSearch,
        onSelectSuggestion = onSelectSuggestion,
        onRemoveSelectedGuess = onRemoveSelectedGuess,
        onClearSelectedGuesses = onClearSelectedGuesses,
        onSubmitGuess = onSubmitGuess,
        onRevealPracticeAnswer = onRevealPracticeAnswer,
        onNextPracticePuzzle = onNextPracticePuzzle
    )
}
