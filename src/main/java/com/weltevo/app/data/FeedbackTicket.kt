package com.weltevo.app.data

import kotlinx.serialization.Serializable

/**
 * A feedback ticket; the app keys it by id.
 */
@Serializable
data class FeedbackTicket(
    val id: Int = 0,
)
