/*
 * Describes a skin author by numeric id, optional names, display mode and avatar.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent keys decode to defaults, with id falling back to zero.
 */
@Serializable
data class SkinAuthor(
    val id: Int = 0,
    val username: String? = null,
    val nickname: String? = null,
    @SerialName("display_mode") val displayMode: String? = null,
    val avatar: String? = null,
)
