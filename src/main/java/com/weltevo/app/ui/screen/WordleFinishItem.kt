/*
 * Forwards the game state, login token, player name and the login, reveal, next-puzzle and
 * leaderboard callbacks straight to the finish card, adding no logic or state of its own.
 */
package com.weltevo.app.ui.screen

import androidx.compose.runtime.Composable
import com.weltevo.app.ui.MinecraftWordleGameUiState

@Composable
internal fun WordleFinishItem(
    state: MinecraftWordleGameUiState,
    authToken: String,
    playerName: String,
    onLogin: () -> Unit,
    onRevealPracticeAnswer: () -> Unit,
    onNextPracticePuzzle: () -> Unit,
    onOpenLeaderboard: () -> Unit
) {
    WordleFinishCard(
        state = state,
        authToken = authToken,
        playerName = playerName,
        onLogin = onLogin,
        onRevealPracticeAnswer = onRevealPracticeAnswer,
        onNextPracticePuzzle = onNextPracticePuzzle,
        onOpenLeaderboard = onOpenLeaderboard
    )
}
