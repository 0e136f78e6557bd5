/*
 * Biome filter: every biome sampled within the radius must be in biomes.
 */
package com.weltevo.app.data

internal data class BedrockBiomeRule(
    val radius: Int,
    val biomes: Set<Int>,
)
