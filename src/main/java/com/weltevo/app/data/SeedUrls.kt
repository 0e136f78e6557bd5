/*
 * Serializable group of three string fields, each empty by default, where the two camelCase
 * properties map to snake_case JSON keys.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SeedUrls(
    val web: String = "",
    @SerialName("seedatlas_detail") val seedAtlasDetail: String = "",
    @SerialName("seedatlas_map") val seedAtlasMap: String = "",
)
