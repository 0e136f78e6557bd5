/*
 * Describes one resource record decoded from JSON through kotlinx.serialization, with @SerialName
 * mapping snake_case keys such as download_links onto the Kotlin properties. Every property has a
 * default, so a key missing from the input becomes zero, an empty string, an empty list or null
 * instead of making decoding fail.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only coverImage, publisher, createdAt and updatedAt are nullable; other text fields default to
 * an empty string. The five list fields are read and written through their named Flexible
 * serializers, not the plain list serializer.
 */
@Serializable
data class ResourceItem(
    val id: Int = 0,
    val title: String = "",
    @SerialName("title_en") val titleEn: String = "",
    @SerialName("detail_page_title") val detailPageTitle: String = "",
    val description: String = "",
    @SerialName("description_html") val descriptionHtml: String = "",
    @SerialName("video_url") val videoUrl: String = "",
    @SerialName("cover_image") val coverImage: String? = null,
    @Serializable(with = FlexibleStringListSerializer::class) val images: List<String> = emptyList(),
    @SerialName("download_links") @Serializable(with = FlexibleDownloadLinkListSerializer::class) val downloadLinks: List<DownloadLink> = emptyList(),
    @Serializable(with = FlexibleResourcePlatformListSerializer::class) val platforms: List<ResourcePlatformRef> = emptyList(),
    @Serializable(with = FlexibleResourceVersionListSerializer::class) val versions: List<ResourceVersionRef> = emptyList(),
    @Serializable(with = FlexibleStringListSerializer::class) val type: List<String> = emptyList(),
    val status: String = "",
    val downloads: Int = 0,
    @SerialName("comment_count") val commentCount: Int = 0,
    @SerialName("recent_downloads") val recentDownloads: Int = 0,
    @SerialName("likes_count") val likesCount: Int = 0,
    @SerialName("resource_platform") val resourcePlatform: String = "",
    @SerialName("rating_average") val ratingAverage: Double = 0.0,
    @SerialName("rating_count") val ratingCount: Int = 0,
    @SerialName("rating_grade") val ratingGrade: String = "",
    val publisher: ResourcePublisher? = null,
    @SerialName("created_at") val createdAt: String? = null,
    @SerialName("updated_at") val updatedAt: String? = null,
)
