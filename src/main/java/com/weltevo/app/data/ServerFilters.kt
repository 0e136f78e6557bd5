/*
 * Describes the filter options for servers: versions, categories, a category name map and sort
 * options, each defaulting to empty when missing.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The category map is read from the "category_names" key, and both string lists are decoded by a
 * custom serializer.
 */
@Serializable
data class ServerFilters(
    @Serializable(with = FlexibleStringListSerializer::class)
    val versions: List<String> = emptyList(),
    @Serializable(with = FlexibleStringListSerializer::class)
    val categories: List<String> = emptyList(),
    @SerialName("category_names")
    val categoryNames: Map<String, String> = emptyMap(),
    val sorts: List<ServerSortOption> = emptyList(),
)
