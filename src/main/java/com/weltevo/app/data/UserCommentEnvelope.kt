/*
 * Wraps a comment response; missing fields default to failure, an empty payload and no message.
 */
package com.weltevo.app.data

import kotlinx.serialization.Serializable

@Serializable
data class UserCommentEnvelope(
    val success: Boolean = false,
    val data: UserCommentPayload = UserCommentPayload(),
    val message: String? = null,
)
