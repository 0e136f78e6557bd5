/*
 * Holds one JSON-serializable feedback cell: a key, label and status, plus the guessed and answer
 * values.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Every field has a default, so decoding still works when one is missing; the status falls back to
 * "unknown", and both values stay untyped JsonElement or null.
 */
@Serializable
data class MinecraftWordleFeedbackCell(
    val key: String = "",
    val label: String = "",
    val status: String = "unknown",
    @SerialName("guess_value") val guessValue: JsonElement? = null,
    @SerialName("answer_value") val answerValue: JsonElement? = null,
)
