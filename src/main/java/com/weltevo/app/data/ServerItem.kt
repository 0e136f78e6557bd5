/*
 * Holds one server entry decoded from JSON with kotlinx.serialization. SerialName maps the
 * snake_case keys onto camelCase properties. Every property has a default, so a payload that omits
 * a key still decodes and that property takes its default. Publisher data is decoded into
 * ResourcePublisher, and the two list fields are read through FlexibleStringListSerializer instead
 * of the standard list serializer.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * isPremium is an Int, so it is decoded from a numeric JSON value. Nullable fields default to
 * null, while address, javaAddress, bedrockAddress and descriptionHtml default to an empty string.
 */
@Serializable
data class ServerItem(
    val id: Int = 0,
    @SerialName("server_id") val serverId: Int = 0,
    val name: String = "",
    @SerialName("detail_page_title") val detailPageTitle: String = "",
    val ip: String? = null,
    val port: Int = 25565,
    @SerialName("bedrock_ip") val bedrockIp: String? = null,
    @SerialName("bedrock_port") val bedrockPort: Int = 19132,
    @SerialName("server_type") val serverType: String? = null,
    @SerialName("server_types")
    @Serializable(with = FlexibleStringListSerializer::class)
    val serverTypes: List<String> = emptyList(),
    @SerialName("declared_version") val declaredVersion: String? = null,
    @SerialName("server_versions")
    @Serializable(with = FlexibleStringListSerializer::class)
    val serverVersions: List<String> = emptyList(),
    @SerialName("online_players") val onlinePlayers: Int = 0,
    @SerialName("max_players") val maxPlayers: Int = 0,
    val votes: Int = 0,
    @SerialName("likes_count") val likesCount: Int = 0,
    @SerialName("is_premium") val isPremium: Int = 0,
    @SerialName("active_rank_boost_expires_at") val activeRankBoostExpiresAt: String? = null,
    val banner: String? = null,
    @SerialName("recommendation_position") val recommendationPosition: Int = 0,
    val description: String? = null,
    @SerialName("description_html") val descriptionHtml: String = "",
    val publisher: ResourcePublisher? = null,
    @SerialName("website_url") val websiteUrl: String? = null,
    @SerialName("qq_group") val qqGroup: String? = null,
    val address: String = "",
    @SerialName("java_address") val javaAddress: String = "",
    @SerialName("bedrock_address") val bedrockAddress: String = "",
    @SerialName("created_at") val createdAt: String? = null,
    @SerialName("updated_at") val updatedAt: String? = null,
)
