/*
 * Holds one block state split into a base identifier and a property map.
 */
package com.weltevo.app.data

internal data class ParsedLitematicBlockState(
    val baseId: String,
    val properties: Map<String, String>,
)
