/*
 * Holds a user's account and profile fields as a kotlinx.serialization model.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so JSON missing any key still decodes; display_mode maps to
 * displayMode.
 */
@Serializable
data class AppUser(
    val id: Int = 0,
    val username: String = "",
    val nickname: String? = null,
    val role: String? = null,
    @SerialName("display_mode") val displayMode: String? = null,
    val email: String? = null,
    val phone: String? = null,
    val avatar: String? = null,
    val points: Int = 0
)
