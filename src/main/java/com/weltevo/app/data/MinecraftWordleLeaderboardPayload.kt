/*
 * Serializable leaderboard payload; any missing field decodes to its default, so an empty object
 * still yields blocks, weekly, empty date, no items.
 */
package com.weltevo.app.data

import kotlinx.serialization.Serializable

@Serializable
data class MinecraftWordleLeaderboardPayload(
    val mode: String = "blocks",
    val period: String = "weekly",
    val date: String = "",
    val items: List<MinecraftWordleLeaderboardEntry> = emptyList(),
)
