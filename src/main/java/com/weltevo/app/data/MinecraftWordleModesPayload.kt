/*
 * Serializable holder for a list of modes; the list decodes as empty when it is absent.
 */
package com.weltevo.app.data

import kotlinx.serialization.Serializable

@Serializable
data class MinecraftWordleModesPayload(
    val modes: List<MinecraftWordleMode> = emptyList(),
)
