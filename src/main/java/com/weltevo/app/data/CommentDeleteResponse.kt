/*
 * Serializable result pairing a success flag with a message; absent fields decode as false/empty.
 */
package com.weltevo.app.data

import kotlinx.serialization.Serializable

@Serializable
data class CommentDeleteResponse(
    val success: Boolean = false,
    val message: String = ""
)
