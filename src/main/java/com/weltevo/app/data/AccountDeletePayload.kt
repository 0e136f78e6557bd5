/*
 * Holds one serializable deleted flag, which decodes as false when the field is absent.
 */
package com.weltevo.app.data

import kotlinx.serialization.Serializable

@Serializable
data class AccountDeletePayload(
    val deleted: Boolean = false,
)
