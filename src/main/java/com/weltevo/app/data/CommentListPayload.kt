/*
 * One page of comments and its paging counts; missing keys default to an empty single page.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CommentListPayload(
    @Serializable(with = FlexibleCommentItemListSerializer::class)
    val data: List<CommentItem> = emptyList(),
    val total: Int = 0,
    @SerialName("per_page")
    val perPage: Int = 20,
    @SerialName("current_page")
    val currentPage: Int = 1,
    @SerialName("last_page")
    val lastPage: Int = 1,
)
