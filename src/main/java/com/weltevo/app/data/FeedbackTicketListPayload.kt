/*
 * Serializable wrapper around a list of FeedbackTicket items; if the items field is missing, it
 * decodes to an empty list.
 */
package com.weltevo.app.data

import kotlinx.serialization.Serializable

@Serializable
data class FeedbackTicketListPayload(
    val items: List<FeedbackTicket> = emptyList(),
)
