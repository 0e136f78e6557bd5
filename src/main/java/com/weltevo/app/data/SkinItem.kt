/*
 * Holds one skin record decoded by kotlinx.serialization from JSON with snake_case keys, including
 * its file paths, an optional author and counters for downloads, views and likes.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so a missing key still decodes: an absent type becomes steve and an
 * absent status becomes approved, while paths, author and timestamps stay null.
 */
@Serializable
data class SkinItem(
    val id: Int = 0,
    val name: String = "",
    val type: String = "steve",
    @SerialName("preview_path") val previewPath: String? = null,
    @SerialName("body_preview_path") val bodyPreviewPath: String? = null,
    @SerialName("file_path") val filePath: String? = null,
    val downloads: Int = 0,
    @SerialName("comment_count") val commentCount: Int = 0,
    @SerialName("recent_downloads") val recentDownloads: Int = 0,
    val views: Int = 0,
    val likes: Int = 0,
    val status: String = "approved",
    val author: SkinAuthor? = null,
    @SerialName("created_at") val createdAt: String? = null,
    @SerialName("updated_at") val updatedAt: String? = null
)
