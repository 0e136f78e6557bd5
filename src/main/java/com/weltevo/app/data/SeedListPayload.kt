/*
 * Models one page of seed list JSON: the items, paging, the filter options and the chosen filters.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each field has a default, so JSON with keys missing still decodes.
 */
@Serializable
data class SeedListPayload(
    val items: List<SeedItem> = emptyList(),
    val pagination: Pagination = Pagination(),
    val filters: SeedFilterOptions = SeedFilterOptions(),
    @SerialName("selected_filters") val selectedFilters: SeedSelectedFilters = SeedSelectedFilters(),
)
