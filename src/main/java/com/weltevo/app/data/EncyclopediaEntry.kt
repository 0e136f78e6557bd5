/*
 * Holds one encyclopedia entry as decoded by kotlinx.serialization, mapping the snake_case JSON
 * keys to camelCase properties through SerialName. Details such as health, drops and hardness are
 * kept as plain strings. The image, source and related-link groups are nested objects of other
 * serializable types.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a JSON object that omits any key still decodes, leaving an
 * empty string, an empty list or a default nested object. With default Json settings, encoding
 * leaves out properties that equal their defaults.
 */
@Serializable
data class EncyclopediaEntry(
    val slug: String = "",
    @SerialName("name_zh") val nameZh: String = "",
    @SerialName("name_en") val nameEn: String = "",
    val category: String = "",
    @SerialName("category_group") val categoryGroup: String = "",
    @SerialName("biome_id") val biomeId: String = "",
    @SerialName("item_id") val itemId: String = "",
    @SerialName("block_id") val blockId: String = "",
    @SerialName("translation_key") val translationKey: String = "",
    val dimension: String = "",
    val health: String = "",
    val drops: String = "",
    val spawn: String = "",
    val stackable: String = "",
    val rarity: String = "",
    val renewable: String = "",
    @SerialName("food_properties") val foodProperties: String = "",
    val durability: String = "",
    val effects: String = "",
    @SerialName("use_hint") val useHint: String = "",
    @SerialName("obtain_hint") val obtainHint: String = "",
    val hardness: String = "",
    @SerialName("blast_resistance") val blastResistance: String = "",
    val java: String = "",
    val bedrock: String = "",
    val summary: String = "",
    val differences: String = "",
    @SerialName("detail_content") val detailContent: List<String> = emptyList(),
    val image: EncyclopediaImage = EncyclopediaImage(),
    val source: EncyclopediaSource = EncyclopediaSource(),
    @SerialName("canonical_path") val canonicalPath: String = "",
    /** The entry's related-link groups (detail pages only). */
    @SerialName("related_links") val relatedLinks: EncyclopediaData = EncyclopediaData(),
)
