/*
 * Login request body serialized to JSON, with snake_case keys for the renamed fields;
 * smsVerifyToken is optional and defaults to null.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LoginRequest(
    @SerialName("username_or_email")
    val usernameOrEmail: String,
    val password: String,
    @SerialName("sms_verify_token")
    val smsVerifyToken: String? = null
)
