/*
 * Serializable body for creating an article, with category defaulting to "chat" when unspecified.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CreateArticleRequest(
    val title: String,
    val content: String,
    val category: String = "chat",
    @SerialName("cover_image")
    val coverImage: String? = null
)
