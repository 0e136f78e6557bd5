/*
 * Serializable set of filter selections, where every field defaults to "all" except the query,
 * which starts empty, so absent JSON keys decode to these defaults.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The property q reads and writes the JSON key query.
 */
@Serializable
data class SeedSelectedFilters(
    @SerialName("query") val q: String = "",
    val edition: String = "all",
    val source: String = "all",
    val version: String = "all",
    val structure: String = "all",
    val biome: String = "all",
    val category: String = "all",
)
