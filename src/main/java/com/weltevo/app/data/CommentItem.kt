/*
 * Models one comment decoded with kotlinx.serialization, with SerialName mapping snake_case JSON
 * keys to the properties. Every property has a default, so a missing key decodes to zero, empty,
 * null, "approved" or the shown flag.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Replies are themselves CommentItem values, so threads can nest to any depth, and that list is
 * decoded through FlexibleCommentItemListSerializer.
 */
@Serializable
data class CommentItem(
    val id: Int = 0,
    @SerialName("user_id") val userId: Int = 0,
    val content: String = "",
    val status: String = "approved",
    @SerialName("status_label") val statusLabel: String = "",
    @SerialName("is_owner") val isOwner: Boolean = false,
    @SerialName("is_author") val isAuthor: Boolean = false,
    @SerialName("is_public_visible") val isPublicVisible: Boolean = true,
    @SerialName("resource_post_type") val resourcePostType: String? = null,
    @SerialName("resource_post_label") val resourcePostLabel: String? = null,
    @SerialName("linked_article_id") val linkedArticleId: Int? = null,
    @SerialName("linked_article_url") val linkedArticleUrl: String? = null,
    @SerialName("created_at") val createdAt: String? = null,
    val username: String = "",
    val avatar: String? = null,
    @Serializable(with = FlexibleCommentItemListSerializer::class) val replies: List<CommentItem> = emptyList()
)
