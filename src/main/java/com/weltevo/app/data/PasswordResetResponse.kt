/*
 * Password-reset result, where updated falls back to false if the key is absent.
 */
package com.weltevo.app.data

import kotlinx.serialization.Serializable

@Serializable
data class PasswordResetResponse(
    val updated: Boolean = false,
)
