/*
 * Holds topic-page metadata decoded with kotlinx.serialization, where snake_case JSON keys map to
 * camelCase properties and any missing key takes its default, so a partial payload still decodes.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The platforms and highlights lists are decoded by FlexibleStringListSerializer rather than the
 * standard list serializer.
 */
@Serializable
data class MinecraftDungeons2TopicMeta(
    val key: String = "minecraft_dungeons_2",
    val title: String = "我的世界：地下城 II",
    @SerialName("short_title") val shortTitle: String = "地下城 2",
    val eyebrow: String = "Minecraft Dungeons II",
    val summary: String = "",
    @SerialName("hero_image") val heroImage: String = "",
    @SerialName("canonical_url") val canonicalUrl: String = "",
    @SerialName("release_date") val releaseDate: String = "",
    @SerialName("release_label") val releaseLabel: String = "",
    @Serializable(with = FlexibleStringListSerializer::class) val platforms: List<String> = emptyList(),
    @Serializable(with = FlexibleStringListSerializer::class) val highlights: List<String> = emptyList()
)
