package com.weltevo.app.data

import kotlinx.serialization.Serializable

/**
 * One structure or biome found in a seed; the app reads none of its fields yet, so they are
 * skipped on decode.
 */
@Serializable
class SeedDiscoveryItem
