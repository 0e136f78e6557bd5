/*
 * Holds a leaderboard submission, a score plus a list of entries, for kotlinx.serialization.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so decoding accepts absent keys.
 */
@Serializable
data class MinecraftWordleLeaderboardSubmitPayload(
    val mode: String = "blocks",
    val date: String = "",
    @SerialName("player_name")
    val playerName: String = "",
    @SerialName("entry_source")
    val entrySource: String = "web",
    val score: Int = 0,
    val items: List<MinecraftWordleLeaderboardEntry> = emptyList()
)
