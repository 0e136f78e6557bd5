/*
 * Decodes an SMS verification result, mapping snake_case keys; missing keys become false, empty
 * strings or zero.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SmsVerifyCodeResponse(
    val verified: Boolean = false,
    val scene: String = "",
    @SerialName("verify_token") val verifyToken: String = "",
    @SerialName("expires_in") val expiresIn: Int = 0,
)
