/*
 * Defines the JSON body of a guess request, mapping Kotlin property names to snake_case keys; the
 * two guess fields and the history are optional.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Under default Json settings, properties still equal to their defaults (null guesses, empty
 * history) are left out of the encoded output.
 */
@Serializable
data class MinecraftWordleGuessRequest(
    @SerialName("puzzle_id") val puzzleId: String,
    @SerialName("guess_slug") val guessSlug: String? = null,
    @SerialName("guess_slugs") val guessSlugs: List<String>? = null,
    val history: List<String> = emptyList(),
    @SerialName("client_id") val clientId: String,
    @SerialName("max_attempts") val maxAttempts: Int,
)
