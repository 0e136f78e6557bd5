/*
 * Holds skin items; a missing items field decodes as empty.
 */
package com.weltevo.app.data

import kotlinx.serialization.Serializable

@Serializable
data class ProfileAvatarSkinPayload(
    val items: List<SkinItem> = emptyList(),
)
