/*
 * Holds the server's reply to a posted comment, decoded by kotlinx.serialization, with snake_case
 * JSON keys mapped to properties through SerialName.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a reply missing keys still decodes, leaving success false and
 * the optional fields null.
 */
@Serializable
data class CommentPostResponse(
    val success: Boolean = false,
    val message: String = "",
    @SerialName("comment_id") val commentId: Int? = null,
    val status: String? = null,
    @SerialName("resource_post_type") val resourcePostType: String? = null,
    @SerialName("linked_article_id") val linkedArticleId: Int? = null,
    @SerialName("linked_article_url") val linkedArticleUrl: String? = null,
)
