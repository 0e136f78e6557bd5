/*
 * Request body that carries only the reply text for a feedback ticket.
 */
package com.weltevo.app.data

import kotlinx.serialization.Serializable

@Serializable
data class FeedbackTicketReplyRequest(
    val message: String,
)
