package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** 百科主索引：meta + edition_notes + entries */
@Serializable
data class EncyclopediaIndexPayload(
    val meta: EncyclopediaMeta = EncyclopediaMeta(),
    @SerialName("edition_notes") val editionNotes: List<EncyclopediaEditionNote> = emptyList(),
    val entries: List<EncyclopediaEntry> = emptyList()
)
