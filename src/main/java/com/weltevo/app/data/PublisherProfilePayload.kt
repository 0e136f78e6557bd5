/*
 * Holds a decoded publisher profile: the user, their counters, the follow flag, and resource and
 * skin lists read through custom list serializers.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Defaults let a missing key decode as an empty user, zero stats, false or an empty list.
 */
@Serializable
data class PublisherProfilePayload(
    val user: PublicUserItem = PublicUserItem(),
    val stats: PublisherStats = PublisherStats(),
    @SerialName("is_following") val isFollowing: Boolean = false,
    @Serializable(with = FlexibleResourceItemListSerializer::class)
    val resources: List<ResourceItem> = emptyList(),
    @Serializable(with = FlexibleSkinItemListSerializer::class)
    val skins: List<SkinItem> = emptyList(),
)
