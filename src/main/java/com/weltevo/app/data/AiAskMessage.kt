/*
 * Serializable message whose role defaults to user and whose text fields start empty.
 */
package com.weltevo.app.data

import kotlinx.serialization.Serializable

@Serializable
data class AiAskMessage(
    val role: String = "user",
    val content: String = "",
    val reasoning: String = "",
)
