/*
 * Serializable wrapper around one FeedbackTicket; if the ticket field is missing, it decodes to a
 * default FeedbackTicket().
 */
package com.weltevo.app.data

import kotlinx.serialization.Serializable

@Serializable
data class FeedbackTicketDetailPayload(
    val ticket: FeedbackTicket = FeedbackTicket(),
)
