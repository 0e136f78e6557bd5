/*
 * Holds the serializable metadata that describes an encyclopedia: its text fields, its URLs, its
 * entry and category counts, and its edition targets.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so keys missing from the input decode to an empty string, zero, an
 * empty list or a default edition target. The snake_case keys map to camelCase properties through
 * SerialName.
 */
@Serializable
data class EncyclopediaMeta(
    val id: String = "",
    val title: String = "",
    val description: String = "",
    @SerialName("updated_at") val updatedAt: String = "",
    @SerialName("public_url") val publicUrl: String = "",
    @SerialName("detail_api_url_template") val detailApiUrlTemplate: String = "",
    @SerialName("asset_base_url") val assetBaseUrl: String = "",
    @SerialName("total_entries") val totalEntries: Int = 0,
    @SerialName("category_options") val categoryOptions: List<EncyclopediaCategoryOption> = emptyList(),
    @SerialName("category_total") val categoryTotal: Int = 0,
    @SerialName("edition_targets") val editionTargets: EncyclopediaEditionTarget = EncyclopediaEditionTarget(),
)
