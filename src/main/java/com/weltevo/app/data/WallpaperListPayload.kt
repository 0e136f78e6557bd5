/*
 * Holds one decoded wallpaper list page; every field has a default, and items decode through a
 * custom serializer.
 */
package com.weltevo.app.data

import kotlinx.serialization.Serializable

@Serializable
data class WallpaperListPayload(
    @Serializable(with = FlexibleWallpaperItemListSerializer::class)
    val items: List<WallpaperItem> = emptyList(),
    val pagination: Pagination = Pagination(),
    val filters: WallpaperFilters = WallpaperFilters(),
    val collection: WallpaperCollection = WallpaperCollection(),
)
