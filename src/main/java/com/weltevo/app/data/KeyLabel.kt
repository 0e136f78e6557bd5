/*
 * A serializable key and label pair; a field missing from the JSON decodes to its empty default.
 */
package com.weltevo.app.data

import kotlinx.serialization.Serializable

@Serializable
data class KeyLabel(
    val key: String = "",
    val label: String = "",
)
