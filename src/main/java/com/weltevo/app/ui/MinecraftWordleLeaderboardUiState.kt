/*
 * Holds the leaderboard screen state; it starts with the "blocks" mode, the "weekly" period and an
 * empty list.
 */
package com.weltevo.app.ui

import com.weltevo.app.data.MinecraftWordleLeaderboardEntry

data class MinecraftWordleLeaderboardUiState(
    val mode: String = "blocks",
    val period: String = "weekly",
    val items: List<MinecraftWordleLeaderboardEntry> = emptyList(),
    val loading: Boolean = false,
    val message: String? = null
)
