/*
 * Holds one wallpaper record decoded with kotlinx.serialization, where @SerialName maps snake_case
 * JSON keys such as media_url and device_type onto camelCase properties.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a JSON object that lacks a key still decodes. For example, a
 * missing media_kind becomes "image", a missing width becomes 0, and a missing
 * preview_aspect_ratio becomes 0f. The path and URL fields for cover, media and download, plus the
 * timestamps, are nullable and stay null when absent, while the other strings fall back to empty
 * or fixed text.
 */
@Serializable
data class WallpaperItem(
    val id: Int = 0,
    val title: String = "",
    val description: String = "",
    @SerialName("cover_image") val coverImage: String? = null,
    @SerialName("media_path") val mediaPath: String? = null,
    @SerialName("download_media_path") val downloadMediaPath: String? = null,
    @SerialName("cover_url") val coverUrl: String? = null,
    @SerialName("media_url") val mediaUrl: String? = null,
    @SerialName("download_url") val downloadUrl: String? = null,
    @SerialName("media_kind") val mediaKind: String = "image",
    @SerialName("device_type") val deviceType: String = "mobile",
    @SerialName("device_label") val deviceLabel: String = "",
    @SerialName("motion_type") val motionType: String = "static",
    @SerialName("motion_label") val motionLabel: String = "",
    val width: Int = 0,
    val height: Int = 0,
    @SerialName("dimension_text") val dimensionText: String = "",
    val downloads: Int = 0,
    val status: String = "",
    val username: String = "",
    @SerialName("created_at") val createdAt: String? = null,
    @SerialName("updated_at") val updatedAt: String? = null,
    @SerialName("is_dynamic") val isDynamic: Boolean = false,
    @SerialName("detail_path") val detailPath: String = "",
    @SerialName("detail_url") val detailUrl: String = "",
    @SerialName("collection_path") val collectionPath: String = "",
    @SerialName("collection_url") val collectionUrl: String = "",
    @SerialName("preview_aspect_ratio") val previewAspectRatio: Float = 0f
)
