/*
 * Holds one serializable filter choice; missing value or label decodes as empty.
 */
package com.weltevo.app.data

import kotlinx.serialization.Serializable

@Serializable
data class SeedFilterOption(
    val value: String = "",
    val label: String = ""
)
