package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One encyclopedia entry's detail page: the entry itself, its fact cards, text sections, tables,
 * image gallery and the entries related to it. Every key is optional and decodes empty.
 */
@Serializable
data class EncyclopediaDetailPayload(
    val entry: EncyclopediaEntry = EncyclopediaEntry(),
    val cards: List<EncyclopediaDataCard> = emptyList(),
    val sections: List<EncyclopediaDetailSection> = emptyList(),
    val tables: List<EncyclopediaDetailTable> = emptyList(),
    val images: List<EncyclopediaDetailImage> = emptyList(),
    @SerialName("related_entries") val relatedEntries: List<EncyclopediaEntry> = emptyList(),
)
