/*
 * Holds a decoded download result: an absent file_url stays null and an absent downloads count
 * reads as zero.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SkinDownloadPayload(
    @SerialName("file_url")
    val fileUrl: String? = null,
    val downloads: Int = 0,
)
