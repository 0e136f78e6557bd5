/*
 * Describes one ranking section of resource items, with its pagination, decoded by
 * kotlinx.serialization.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * All properties have defaults, so JSON with absent keys still decodes, into empty values.
 */
@Serializable
data class ResourceRankingSection(
    val key: String = "",
    val title: String = "",
    @SerialName("type_slug") val typeSlug: String = "",
    @Serializable(with = FlexibleResourceItemListSerializer::class)
    val items: List<ResourceItem> = emptyList(),
    val pagination: Pagination = Pagination()
)
