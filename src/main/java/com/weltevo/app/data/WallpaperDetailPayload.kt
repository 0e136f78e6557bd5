/*
 * Models a decoded wallpaper detail response: one wallpaper, its related items and detail
 * metadata.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so absent keys still decode.
 */
@Serializable
data class WallpaperDetailPayload(
    val wallpaper: WallpaperItem = WallpaperItem(),
    @SerialName("related_items")
    @Serializable(FlexibleWallpaperItemListSerializer::class)
    val relatedItems: List<WallpaperItem> = emptyList(),
    val detail: WallpaperDetailMeta = WallpaperDetailMeta(),
)
