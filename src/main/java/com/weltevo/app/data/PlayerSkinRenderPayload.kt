/*
 * Holds the fields of a player skin render, mapped to and from JSON with kotlinx.serialization,
 * where snake_case keys bind to camelCase properties.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so JSON missing a key still decodes and takes that property's
 * default.
 */
@Serializable
data class PlayerSkinRenderPayload(
    val identifier: String = "",
    @SerialName("render_type") val renderType: String = "avatar",
    @SerialName("render_label") val renderLabel: String = "avatar",
    val size: Int = 128,
    @SerialName("no_helm") val noHelm: Boolean = false,
    val direction: String = "",
    @SerialName("preview_url") val previewUrl: String = "",
    @SerialName("skin_url") val skinUrl: String = "",
    @SerialName("download_url") val downloadUrl: String = "",
)
