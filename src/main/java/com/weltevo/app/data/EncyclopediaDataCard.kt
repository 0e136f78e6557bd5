/*
 * Holds a serializable label and value pair; missing fields decode as empty strings.
 */
package com.weltevo.app.data

import kotlinx.serialization.Serializable

@Serializable
data class EncyclopediaDataCard(
    val label: String = "",
    val value: String = "",
)
