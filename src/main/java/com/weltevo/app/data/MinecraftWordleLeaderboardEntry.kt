/*
 * Holds one leaderboard row, mapping snake_case JSON keys to properties; defaults let rows with
 * missing fields still decode.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * An absent best_attempts decodes as null, and an absent entry_source decodes as "web".
 */
@Serializable
data class MinecraftWordleLeaderboardEntry(
    val rank: Int = 0,
    @SerialName("player_name") val playerName: String = "",
    @SerialName("entry_source") val entrySource: String = "web",
    val score: Int = 0,
    val wins: Int = 0,
    @SerialName("played_days") val playedDays: Int = 0,
    @SerialName("best_attempts") val bestAttempts: Int? = null
)
