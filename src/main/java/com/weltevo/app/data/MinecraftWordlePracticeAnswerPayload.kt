/*
 * Serializable practice-answer record that pairs a puzzle id and a mode with the answer candidate,
 * each falling back to an empty default when missing.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MinecraftWordlePracticeAnswerPayload(
    @SerialName("puzzle_id") val puzzleId: String = "",
    val mode: String = "",
    val answer: MinecraftWordleCandidate = MinecraftWordleCandidate(),
)
