/*
 * Passes the clue image URL, clue stage and practice-mode flag from the game state into the clue
 * card unchanged.
 */
package com.weltevo.app.ui.screen

import androidx.compose.runtime.Composable
import com.weltevo.app.ui.MinecraftWordleGameUiState

@Composable
internal fun WordleClueItem(state: MinecraftWordleGameUiState) {
    WordleClueCard(
        clueImageUrl = state.clueImageUrl,
        clueStage = state.clueStage,
        practiceMode = state.practiceMode
    )
}
