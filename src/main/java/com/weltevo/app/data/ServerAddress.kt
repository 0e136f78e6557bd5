/*
 * Serializable server address strings; any missing field decodes as empty.
 */
package com.weltevo.app.data

import kotlinx.serialization.Serializable

@Serializable
data class ServerAddress(
    val java: String = "",
    val bedrock: String = "",
    val display: String = ""
)
