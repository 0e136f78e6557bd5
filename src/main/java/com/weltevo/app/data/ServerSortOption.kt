/*
 * Serializable key and label pair for one sort option; absent fields decode as empty strings.
 */
package com.weltevo.app.data

import kotlinx.serialization.Serializable

@Serializable
data class ServerSortOption(
    val key: String = "",
    val label: String = "",
)
