/*
 * Serializable category name with its count, defaulting to empty and zero.
 */
package com.weltevo.app.data

import kotlinx.serialization.Serializable

@Serializable
data class EncyclopediaCategoryOption(
    val name: String = "",
    val count: Int = 0
)
