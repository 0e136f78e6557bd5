/*
 * Immutable snapshot of the whole screen: mode list and its load status, plus the game and
 * leaderboard sub-states.
 */
package com.weltevo.app.ui

import com.weltevo.app.data.MinecraftWordleMode

data class MinecraftWordleUiState(
    val modes: List<MinecraftWordleMode> = fallbackMinecraftWordleModes(),
    val modesLoading: Boolean = false,
    val modesMessage: String? = null,
    val game: MinecraftWordleGameUiState = MinecraftWordleGameUiState(),
    val leaderboard: MinecraftWordleLeaderboardUiState = MinecraftWordleLeaderboardUiState()
)
