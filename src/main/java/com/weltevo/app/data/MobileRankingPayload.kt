package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so a response missing any section or paging key still decodes; an
 * absent section keeps its preset key, title and type slug.
 */
@Serializable
data class MobileRankingPayload(
    val mods: ResourceRankingSection = ResourceRankingSection(key = "mods", title = "热门附加包", typeSlug = "mod"),
    @SerialName("resource_packs") val resourcePacks: ResourceRankingSection = ResourceRankingSection(key = "resource_packs", title = "热门资源包", typeSlug = "resource_pack"),
    val shaders: ResourceRankingSection = ResourceRankingSection(key = "shaders", title = "热门光影", typeSlug = "shader"),
    val maps: ResourceRankingSection = ResourceRankingSection(key = "maps", title = "热门地图", typeSlug = "map"),
    val skins: SkinRankingSection = SkinRankingSection(key = "skins", title = "热门皮肤"),
    val page: Int = 1,
    @SerialName("per_page") val perPage: Int = 10,
    @SerialName("has_more") val hasMore: Boolean = false
)
