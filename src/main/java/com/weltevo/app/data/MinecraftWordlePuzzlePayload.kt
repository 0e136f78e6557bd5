/*
 * Holds one puzzle decoded from JSON with kotlinx.serialization, carrying its settings, counts,
 * per-field metadata and an optional state.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding fills in any key missing from the JSON; the snake_case
 * JSON keys map to the camelCase properties through SerialName.
 */
@Serializable
data class MinecraftWordlePuzzlePayload(
    @SerialName("puzzle_id") val puzzleId: String = "",
    val mode: String = "blocks",
    val type: String = "daily",
    val date: String? = null,
    @SerialName("max_attempts") val maxAttempts: Int = 5,
    @SerialName("mode_type") val modeType: String = "attribute_compare",
    @SerialName("candidate_count") val candidateCount: Int = 0,
    @SerialName("answer_count") val answerCount: Int = 0,
    @SerialName("answer_count_per_puzzle") val answerCountPerPuzzle: Int = 1,
    @SerialName("completed_players") val completedPlayers: Int? = null,
    @SerialName("field_meta") val fieldMeta: List<MinecraftWordleFieldMeta> = emptyList(),
    val state: MinecraftWordlePuzzleState? = null,
)
