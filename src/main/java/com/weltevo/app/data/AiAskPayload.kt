/*
 * Ask call result; a missing reply, reasoning or model_name decodes as an empty string.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AiAskPayload(
    val reply: String = "",
    val reasoning: String = "",
    @SerialName("model_name")
    val modelName: String = ""
)
