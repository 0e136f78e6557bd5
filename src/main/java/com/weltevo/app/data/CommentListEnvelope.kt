/*
 * Top-level comment-list response; defaults let bodies missing keys still decode.
 */
package com.weltevo.app.data

import kotlinx.serialization.Serializable

@Serializable
data class CommentListEnvelope(
    val success: Boolean = false,
    val data: CommentListPayload = CommentListPayload(),
    val meta: CommentMeta = CommentMeta(),
    val message: String? = null,
)
