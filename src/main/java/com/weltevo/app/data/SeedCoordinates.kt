package com.weltevo.app.data

import kotlinx.serialization.Serializable

/**
 * A seed's notable place (the block coordinates the seed is shared for); a missing axis is null.
 */
@Serializable
data class SeedCoordinates(val x: Int? = null, val y: Int? = null, val z: Int? = null)
