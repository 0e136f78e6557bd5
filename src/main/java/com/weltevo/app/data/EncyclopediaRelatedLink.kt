/*
 * Serializable link record whose three string fields default to empty when absent.
 */
package com.weltevo.app.data

import kotlinx.serialization.Serializable

@Serializable
data class EncyclopediaRelatedLink(
    val label: String = "",
    val url: String = "",
    val kind: String = ""
)
