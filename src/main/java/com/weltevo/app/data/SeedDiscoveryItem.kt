package com.weltevo.app.data

import kotlinx.serialization.Serializable

/**
 * One structure or biome found in a seed: its id ([slug]), display [name] and, when known, the
 * block coordinates where it was found.
 */
@Serializable
data class SeedDiscoveryItem(val slug: String = "", val name: String = "", val x: Int? = null, val z: Int? = null)
