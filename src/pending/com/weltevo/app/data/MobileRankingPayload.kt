package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so a response missing any section or paging key still decodes; an
 * absent section keeps its preset type, label and category.
 */
@Serializable
data class MobileRankingPayload(
    val mods: ResourceRankingSection = ResourceRankingSection(type = "mods", label = "热门附加包", category = "mod"),
    @SerialName("resource_packs") val resourcePacks: ResourceRankingSection = ResourceRankingSection(type = "resource_packs", label = "热门资源包", category = "resource_pack"),
    val shaders: ResourceRankingSection = ResourceRankingSection(type = "shaders", label = "热门光影", category = "shader"),
    val maps: ResourceRankingSection = ResourceRankingSection(type = "maps", label = "热门地图", category = "map"),
    val skins: SkinRankingSection = SkinRankingSection(type = "skins", label = "热门皮肤"),
    val page: Int = 1,
    @SerialName("per_page") val perPage: Int = 10,
    @SerialName("has_more") val hasMore: Boolean = false
)
