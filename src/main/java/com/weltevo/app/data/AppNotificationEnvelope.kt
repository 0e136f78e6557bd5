package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The notification list's own response shape: the page of items, its pagination and the unread
 * count sit beside success instead of inside a data object.
 */
@Serializable
data class AppNotificationEnvelope(
    val success: Boolean = false,
    @Serializable(with = FlexibleAppNotificationItemListSerializer::class)
    val items: List<AppNotificationItem> = emptyList(),
    val pagination: Pagination = Pagination(),
    @SerialName("unread_count") val unreadCount: Int = 0,
)
