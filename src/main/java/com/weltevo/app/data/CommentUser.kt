/*
 * Serializable comment author; defaults let decoding succeed when JSON omits any field.
 */
package com.weltevo.app.data

import kotlinx.serialization.Serializable

@Serializable
data class CommentUser(
    val id: Int = 0,
    val username: String = "",
    val avatar: String? = null
)
