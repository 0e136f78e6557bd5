/*
 * Serializable titled item list nested in a section; both fields default to empty.
 */
package com.weltevo.app.data

import kotlinx.serialization.Serializable

@Serializable
data class EncyclopediaDetailSubsection(
    val title: String = "",
    val items: List<String> = emptyList()
)
