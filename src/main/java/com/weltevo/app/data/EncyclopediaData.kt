package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Related-link groups of an entry; the app counts the links of each section.
 */
@Serializable
data class EncyclopediaData(
    val sections: EncyclopediaDataSections = EncyclopediaDataSections(),
)

/**
 * Every section defaults to empty, so a payload missing any key still decodes.
 */
@Serializable
data class EncyclopediaDataSections(
    val products: List<EncyclopediaRelatedLink> = emptyList(),
    @SerialName("fry_shops") val fryShops: List<EncyclopediaRelatedLink> = emptyList(),
    val events: List<EncyclopediaRelatedLink> = emptyList(),
    @SerialName("page_games") val pageGames: List<EncyclopediaRelatedLink> = emptyList(),
    val operas: List<EncyclopediaRelatedLink> = emptyList(),
    @SerialName("related_entries") val relatedEntries: List<EncyclopediaRelatedLink> = emptyList(),
    val outfits: List<EncyclopediaRelatedLink> = emptyList(),
    @SerialName("human_pets") val humanPets: List<EncyclopediaRelatedLink> = emptyList(),
    @SerialName("industrial_ocs") val industrialOcs: List<EncyclopediaRelatedLink> = emptyList(),
    @SerialName("sword_frogs") val swordFrogs: List<EncyclopediaRelatedLink> = emptyList(),
    @SerialName("sword_puppies") val swordPuppies: List<EncyclopediaRelatedLink> = emptyList(),
)
