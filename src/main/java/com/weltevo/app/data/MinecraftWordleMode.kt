/*
 * Describes one game mode as a serializable record, mapping snake_case JSON keys to Kotlin
 * properties; the default values fill any key the payload omits.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * With every default, the mode is active and attribute_compare, allows five attempts, enables
 * daily and practice play, and has one answer per puzzle.
 */
@Serializable
data class MinecraftWordleMode(
    val id: String = "",
    val name: String = "",
    val status: String = "active",
    @SerialName("mode_type") val modeType: String = "attribute_compare",
    @SerialName("max_attempts") val maxAttempts: Int = 5,
    @SerialName("supports_daily") val supportsDaily: Boolean = true,
    @SerialName("supports_practice") val supportsPractice: Boolean = true,
    @SerialName("candidate_count") val candidateCount: Int = 0,
    @SerialName("answer_count") val answerCount: Int = 0,
    @SerialName("answer_count_per_puzzle") val answerCountPerPuzzle: Int = 1,
    val fields: List<String> = emptyList(),
)
