/*
 * Holds the selected device and motion filters with the available options for each.
 */
package com.weltevo.app.data

import kotlinx.serialization.Serializable

/**
 * Absent keys fall back to device mobile and motion all.
 */
@Serializable
data class WallpaperFilters(
    val device: String = "mobile",
    val motion: String = "all",
    @Serializable(FlexibleKeyLabelListSerializer::class)
    val devices: List<KeyLabel> = emptyList(),
    @Serializable(FlexibleKeyLabelListSerializer::class)
    val motions: List<KeyLabel> = emptyList(),
)
