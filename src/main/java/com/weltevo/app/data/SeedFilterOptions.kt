/*
 * Groups filter choices into six SeedFilterOption lists, one per kind.
 */
package com.weltevo.app.data

import kotlinx.serialization.Serializable

/**
 * Each list defaults to empty, so input lacking a kind still decodes.
 */
@Serializable
data class SeedFilterOptions(
    val editions: List<SeedFilterOption> = emptyList(),
    val sources: List<SeedFilterOption> = emptyList(),
    val versions: List<SeedFilterOption> = emptyList(),
    val structures: List<SeedFilterOption> = emptyList(),
    val biomes: List<SeedFilterOption> = emptyList(),
    val categories: List<SeedFilterOption> = emptyList()
)
