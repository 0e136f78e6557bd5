/*
 * Carries one guess outcome as JSON through kotlinx.serialization: the guessed candidate, per-cell
 * feedback, attempt counters, correct and finished flags, and optional answer and puzzle state.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MinecraftWordleGuessPayload(
    @SerialName("puzzle_id") val puzzleId: String = "",
    val mode: String = "blocks",
    val type: String = "daily",
    @SerialName("attempt_index") val attemptIndex: Int = 0,
    @SerialName("max_attempts") val maxAttempts: Int = 5,
    @SerialName("remaining_attempts") val remainingAttempts: Int = 0,
    @SerialName("is_correct") val isCorrect: Boolean = false,
    @SerialName("is_finished") val isFinished: Boolean = false,
    val guess: MinecraftWordleCandidate = MinecraftWordleCandidate(),
    val guesses: List<MinecraftWordleCandidate> = emptyList(),
    val feedback: List<MinecraftWordleFeedbackCell> = emptyList(),
    val answer: MinecraftWordleCandidate? = null,
    val answers: List<MinecraftWordleCandidate> = emptyList(),
    val state: MinecraftWordlePuzzleState? = null,
)
