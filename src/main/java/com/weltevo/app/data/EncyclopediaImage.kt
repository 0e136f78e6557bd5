package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 条目配图 / Encyclopedia image.
 *
 * @property path image path
 * @property filename image filename
 * @property alt alt text
 * @property sourceUrl source URL
 */
@Serializable
data class EncyclopediaImage(
    val path: String = "",
    val filename: String = "",
    val alt: String = "",
    @SerialName("source_url") val sourceUrl: String = "",
)
