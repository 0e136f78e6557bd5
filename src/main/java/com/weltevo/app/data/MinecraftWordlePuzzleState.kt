/*
 * Carries a puzzle session's guess rows and attempt counters as a snapshot that
 * kotlinx.serialization decodes from snake_case keys.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each property has a default, so an absent key decodes to that value; for example, a missing
 * max_attempts becomes 5.
 */
@Serializable
data class MinecraftWordlePuzzleState(
    @SerialName("puzzle_id") val puzzleId: String = "",
    val mode: String = "blocks",
    val rows: List<MinecraftWordleGuessRow> = emptyList(),
    @SerialName("attempt_index") val attemptIndex: Int = 0,
    @SerialName("remaining_attempts") val remainingAttempts: Int = 0,
    @SerialName("is_correct") val isCorrect: Boolean = false,
    @SerialName("is_finished") val isFinished: Boolean = false,
    @SerialName("max_attempts") val maxAttempts: Int = 5
)
