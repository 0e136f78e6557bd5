/*
 * Serializable gallery entry whose fields all default to empty, so decoding accepts missing keys.
 */
package com.weltevo.app.data

import kotlinx.serialization.Serializable

@Serializable
data class MinecraftDungeons2GalleryItem(
    val src: String = "",
    val alt: String = "",
    val label: String = ""
)
