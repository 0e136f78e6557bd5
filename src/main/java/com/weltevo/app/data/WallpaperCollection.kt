/*
 * Serializable value holding a collection's title, description, path and url; keys missing from
 * decoded input fall back to the defaults.
 */
package com.weltevo.app.data

import kotlinx.serialization.Serializable

@Serializable
data class WallpaperCollection(
    val title: String = "",
    val description: String = "",
    val path: String = "",
    val url: String = ""
)
