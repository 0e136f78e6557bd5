package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One message-centre entry. Every field has a default; a blank link leaves the target to the type.
 */
@Serializable
data class AppNotificationItem(
    val id: Int = 0,
    val type: String = "",
    val title: String = "",
    val content: String = "",
    val link: String = "",
    @SerialName("is_read") val isRead: Boolean = false,
    @SerialName("created_at") val createdAt: String? = null,
)
