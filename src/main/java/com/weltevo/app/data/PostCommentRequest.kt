/*
 * Describes the JSON body sent when posting a comment, optionally as a reply.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * An omitted parentId stays null, and resourcePostType defaults to "none".
 */
@Serializable
data class PostCommentRequest(
    val type: String,
    @SerialName("rel_id") val relId: Int,
    val content: String,
    @SerialName("captcha_ticket") val captchaCode: String,
    @SerialName("parent_id") val parentId: Int? = null,
    @SerialName("resource_post_type") val resourcePostType: String = "none",
)
