/*
 * Ask call request body carrying a message list, empty unless one is given.
 */
package com.weltevo.app.data

import kotlinx.serialization.Serializable

@Serializable
data class AiAskRequest(
    val messages: List<AiAskMessage> = emptyList()
)
