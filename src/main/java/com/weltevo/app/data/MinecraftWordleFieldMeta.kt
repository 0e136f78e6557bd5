/*
 * Describes one field for JSON serialization: its key, its label and its compare string.
 */
package com.weltevo.app.data

import kotlinx.serialization.Serializable

@Serializable
data class MinecraftWordleFieldMeta(
    val key: String = "",
    val label: String = "",
    val compare: String = "",
)
