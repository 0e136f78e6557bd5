/*
 * Serializable encyclopedia section made of a title, paragraphs, items and nested subsections;
 * every field defaults to empty if decoded input omits it.
 */
package com.weltevo.app.data

import kotlinx.serialization.Serializable

@Serializable
data class EncyclopediaDetailSection(
    val title: String = "",
    val paragraphs: List<String> = emptyList(),
    val items: List<String> = emptyList(),
    val subsections: List<EncyclopediaDetailSubsection> = emptyList()
)
