/*
 * Holds a decoded username quota; absent keys default to three remaining and allowed.
 */
package com.weltevo.app.data

import kotlinx.serialization.Serializable

@Serializable
data class UsernameQuotaPayload(
    val max: Int = 3,
    val used: Int = 0,
    val remaining: Int = 3,
    val allowed: Boolean = true,
)
