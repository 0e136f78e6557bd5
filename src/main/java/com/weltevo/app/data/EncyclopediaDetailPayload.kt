package com.weltevo.app.data

import kotlinx.serialization.Serializable

/**
 * One encyclopedia entry's detail; a missing entry decodes to an empty one.
 */
@Serializable
data class EncyclopediaDetailPayload(
    val entry: EncyclopediaEntry = EncyclopediaEntry(),
)
