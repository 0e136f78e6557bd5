/*
 * Models one feedback ticket message read from or written to JSON, with snake_case keys mapped
 * onto Kotlin properties.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so JSON that omits any of these keys still decodes.
 */
@Serializable
data class FeedbackTicketMessage(
    val id: Int = 0,
    @SerialName("ticket_id") val ticketId: Int = 0,
    @SerialName("user_id") val userId: Int? = null,
    val message: String = "",
    @SerialName("is_admin") val isAdmin: Boolean = false,
    val username: String = "",
    @SerialName("created_at") val createdAt: String = "",
)
