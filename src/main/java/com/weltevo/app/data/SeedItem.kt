/*
 * Holds one seed entry decoded from JSON with kotlinx.serialization, mapping snake_case keys onto
 * Kotlin properties. Every property has a default, so a payload that leaves out a key still
 * decodes. The recommendation field is read through FlexibleSeedRecommendationSerializer rather
 * than the generated serializer.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Some keys are renamed, not just recased: game_version becomes version, source_type becomes
 * source, image_url becomes image, analysis_radius becomes radius, and published_at becomes
 * createdAt. When analysis_radius is absent, radius takes the value 500.
 */
@Serializable
data class SeedItem(
    val id: Int = 0,
    @SerialName("seedatlas_id") val seedAtlasId: Long? = null,
    val slug: String = "",
    val title: String = "",
    val summary: String = "",
    val body: String = "",
    @SerialName("seed_code") val seedCode: String = "",
    val edition: String = "",
    @SerialName("edition_label") val editionLabel: String = "",
    @SerialName("game_version") val version: String = "",
    @SerialName("source_type") val source: String = "",
    @SerialName("source_label") val sourceLabel: String = "",
    val coordinates: SeedCoordinates = SeedCoordinates(),
    @SerialName("analysis_radius") val radius: Int = 500,
    @SerialName("image_url") val image: String = "",
    @Serializable(with = FlexibleSeedRecommendationSerializer::class)
    val recommendation: SeedRecommendation = SeedRecommendation(),
    val structures: List<SeedDiscoveryItem> = emptyList(),
    val biomes: List<SeedDiscoveryItem> = emptyList(),
    val urls: SeedUrls = SeedUrls(),
    @SerialName("published_at") val createdAt: String = "",
    @SerialName("updated_at") val updatedAt: String = ""
)
