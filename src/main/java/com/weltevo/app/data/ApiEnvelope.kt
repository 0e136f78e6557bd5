/*
 * Generic reply wrapper: success must be present to decode, while a missing data field becomes
 * null.
 */
package com.weltevo.app.data

import kotlinx.serialization.Serializable

@Serializable
data class ApiEnvelope<T>(
    val success: Boolean,
    val data: T? = null
)
