/*
 * Wraps a list of candidate items, and a missing items key decodes to an empty list.
 */
package com.weltevo.app.data

import kotlinx.serialization.Serializable

@Serializable
data class MinecraftWordleSuggestionPayload(
    val items: List<MinecraftWordleCandidate> = emptyList()
)
