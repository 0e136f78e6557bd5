/*
 * Holds one decoded server-list response, with both item lists read through
 * FlexibleServerItemListSerializer.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Fields missing from the input decode to their defaults, such as empty lists.
 */
@Serializable
data class ServerListPayload(
    @Serializable(with = FlexibleServerItemListSerializer::class)
    val items: List<ServerItem> = emptyList(),
    val pagination: Pagination = Pagination(),
    val filters: ServerFilters = ServerFilters(),
    @SerialName("recommended_items")
    @Serializable(with = FlexibleServerItemListSerializer::class)
    val recommendedItems: List<ServerItem> = emptyList(),
)
