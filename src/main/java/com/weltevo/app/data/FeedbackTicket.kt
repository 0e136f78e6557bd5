package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A feedback ticket; the app keys it by id. The list gives each ticket without its [messages];
 * the ticket's own answers (detail, create, reply) carry them, oldest first.
 */
@Serializable
data class FeedbackTicket(
    val id: Int = 0,
    val subject: String = "",
    val status: String = "open",
    @SerialName("updated_at") val updatedAt: String = "",
    val messages: List<FeedbackTicketMessage> = emptyList(),
)
