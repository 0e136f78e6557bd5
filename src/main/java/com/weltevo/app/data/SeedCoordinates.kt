package com.weltevo.app.data

import kotlinx.serialization.Serializable

/**
 * A seed's coordinates object; the app reads none of its fields yet, so they are skipped on decode.
 */
@Serializable
class SeedCoordinates
