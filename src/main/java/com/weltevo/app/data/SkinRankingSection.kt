/*
 * Decodes one titled ranking section; items go through FlexibleSkinItemListSerializer, and every
 * missing field takes its default.
 */
package com.weltevo.app.data

import kotlinx.serialization.Serializable

@Serializable
data class SkinRankingSection(
    val key: String = "",
    val title: String = "",
    @Serializable(with = FlexibleSkinItemListSerializer::class)
    val items: List<SkinItem> = emptyList(),
    val pagination: Pagination = Pagination()
)
