/*
 * Serializable title, description and three label strings; the labels map to snake_case keys such
 * as download_label, and keys missing from decoded input take the declared defaults.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WallpaperDetailMeta(
    val title: String = "",
    val description: String = "",
    @SerialName("download_label") val downloadLabel: String = "",
    @SerialName("back_label") val backLabel: String = "",
    @SerialName("related_label") val relatedLabel: String = ""
)
