/*
 * Describes one puzzle result to submit, serialized with snake_case keys.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * There are no defaults, so decoding fails when any key is missing.
 */
@Serializable
data class MinecraftWordleLeaderboardSubmitRequest(
    val mode: String,
    @SerialName("puzzle_id")
    val puzzleId: String,
    @SerialName("player_name")
    val playerName: String,
    val attempts: Int,
    @SerialName("is_correct")
    val isCorrect: Boolean
)
