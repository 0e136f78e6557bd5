/*
 * Serializable SMS code reply where missing JSON keys fall back to false, empty text or zero, and
 * expires_in maps to expiresIn.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SmsSendCodeResponse(
    val sent: Boolean = false,
    val scene: String = "",
    @SerialName("expires_in") val expiresIn: Int = 0,
)
