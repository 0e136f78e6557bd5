/*
 * Serializable password-reset payload, where SerialName maps newPassword and smsVerifyToken to
 * snake_case keys and phone keeps its own name.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PasswordResetRequest(
    val phone: String,
    @SerialName("new_password") val newPassword: String,
    @SerialName("sms_verify_token") val smsVerifyToken: String,
)
