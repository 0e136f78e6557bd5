/*
 * Serializable record of one Wordle attempt: its index, guessed candidate, candidate list and
 * feedback cells.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so JSON missing any key still decodes, with "attempt_index" as the
 * key name.
 */
@Serializable
data class MinecraftWordleGuessRow(
    @SerialName("attempt_index") val attemptIndex: Int = 0,
    val guess: MinecraftWordleCandidate = MinecraftWordleCandidate(),
    val guesses: List<MinecraftWordleCandidate> = emptyList(),
    val feedback: List<MinecraftWordleFeedbackCell> = emptyList()
)
