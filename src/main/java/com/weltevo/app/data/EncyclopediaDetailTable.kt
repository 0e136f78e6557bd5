/*
 * Holds a serializable table whose rows stay raw JSON elements, so no row's shape is checked
 * against the headers.
 */
package com.weltevo.app.data

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class EncyclopediaDetailTable(
    val title: String = "",
    val headers: List<String> = emptyList(),
    val rows: List<JsonElement> = emptyList(),
)
