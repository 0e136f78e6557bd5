/*
 * Decodes and encodes, via kotlinx.serialization, one record with content and status plus the
 * title, slug and link of a related item, mapping snake_case keys to properties.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so input lacking a key still decodes; only createdAt can hold
 * null.
 */
@Serializable
data class UserCommentItem(
    val id: Int = 0,
    val type: String = "",
    @SerialName("rel_id") val relId: Int = 0,
    val content: String = "",
    val status: String = "",
    @SerialName("status_label") val statusLabel: String = "",
    @SerialName("created_at") val createdAt: String? = null,
    @SerialName("item_title") val itemTitle: String = "",
    @SerialName("item_slug") val itemSlug: String = "",
    @SerialName("item_link") val itemLink: String = ""
)
