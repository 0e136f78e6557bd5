/*
 * Holds one serializable question-and-answer pair, and any field that is not given defaults to an
 * empty string.
 */
package com.weltevo.app.data

import kotlinx.serialization.Serializable

@Serializable
data class MinecraftDungeons2FaqItem(
    val question: String = "",
    val answer: String = ""
)
