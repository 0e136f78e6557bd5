/*
 * Serializable request body for creating a feedback ticket; all three string fields are required,
 * with no defaults.
 */
package com.weltevo.app.data

import kotlinx.serialization.Serializable

@Serializable
data class FeedbackTicketCreateRequest(
    val subject: String,
    val message: String,
    val priority: String,
)
