/*
 * Holds a platform's id, name and slug; any missing field defaults to 0 or an empty string.
 */
package com.weltevo.app.data

import kotlinx.serialization.Serializable

@Serializable
data class ResourcePlatformRef(
    val id: Int = 0,
    val name: String = "",
    val slug: String = "",
)
