/*
 * Holds one serializable candidate entry, mapping snake_case JSON keys to camelCase fields and
 * nesting child candidates of the same type through items.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so decoding accepts objects missing any key; an absent items becomes
 * an empty list.
 */
@Serializable
data class MinecraftWordleCandidate(
    val slug: String = "",
    @SerialName("name_zh") val nameZh: String = "",
    @SerialName("name_en") val nameEn: String = "",
    @SerialName("image_path") val imagePath: String = "",
    val category: String = "",
    @SerialName("canonical_path") val canonicalPath: String = "",
    val mode: String = "",
    val items: List<MinecraftWordleCandidate> = emptyList(),
)
