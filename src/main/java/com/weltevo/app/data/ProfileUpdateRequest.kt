/*
 * Serializable request body of optional profile fields; every field defaults to null, so a caller
 * sets only the ones it changes.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Two properties are serialized under the snake_case keys display_mode and avatar_skin_id.
 */
@Serializable
data class ProfileUpdateRequest(
    val username: String? = null,
    val nickname: String? = null,
    @SerialName("display_mode")
    val displayMode: String? = null,
    val email: String? = null,
    val password: String? = null,
    @SerialName("avatar_skin_id")
    val avatarSkinId: Int? = null,
)
