/*
 * Declares a serializable logout result whose revoked flag defaults to false.
 */
package com.weltevo.app.data

import kotlinx.serialization.Serializable

@Serializable
data class LogoutPayload(
    val revoked: Boolean = false,
)
