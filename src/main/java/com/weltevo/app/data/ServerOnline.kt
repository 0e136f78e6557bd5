/*
 * Holds current and max counts and the is_online flag, which decode to zero and false when absent.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ServerOnline(
    val current: Int = 0,
    val max: Int = 0,
    @SerialName("is_online")
    val isOnline: Boolean = false,
)
