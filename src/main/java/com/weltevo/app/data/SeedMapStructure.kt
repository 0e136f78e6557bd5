/*
 * Pairs a native structure value with its label, image, dimension and edition flags.
 */
package com.weltevo.app.data

data class SeedMapStructure(
    val value: Int,
    val label: String,
    val imageAsset: String,
    val dimension: Int,
    val java: Boolean = true,
    val bedrock: Boolean = false,
    val bedrockMin: String? = null
)
