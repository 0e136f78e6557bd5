/*
 * Serializable record pairing a date string with its answer candidate.
 */
package com.weltevo.app.data

import kotlinx.serialization.Serializable

/**
 * Defaults let decoding succeed when either field is missing.
 */
@Serializable
data class MinecraftWordlePreviousAnswerPayload(
    val date: String = "",
    val answer: MinecraftWordleCandidate = MinecraftWordleCandidate()
)
