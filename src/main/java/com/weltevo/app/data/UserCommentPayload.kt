/*
 * Holds one decoded page of user comments and its paging counts, defaulting any missing key.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Items use a custom list serializer, and the paging keys arrive in snake_case.
 */
@Serializable
data class UserCommentPayload(
    @Serializable(with = FlexibleUserCommentItemListSerializer::class)
    val items: List<UserCommentItem> = emptyList(),
    val total: Int = 0,
    @SerialName("per_page") val perPage: Int = 20,
    @SerialName("current_page") val currentPage: Int = 1,
    @SerialName("last_page") val lastPage: Int = 1,
)
