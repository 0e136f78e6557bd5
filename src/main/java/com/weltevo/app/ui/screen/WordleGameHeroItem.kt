/*
 * Renders the game hero header by handing it the whole state.
 */
package com.weltevo.app.ui.screen

import androidx.compose.runtime.Composable
import com.weltevo.app.ui.MinecraftWordleGameUiState

@Composable
internal fun WordleGameHeroItem(state: MinecraftWordleGameUiState) {
    WordleGameHero(state)
}
