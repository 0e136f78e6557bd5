/*
 * Phone-number registration request body for kotlinx.serialization, with four properties mapped to
 * snake_case keys and nickname and wechatBindToken defaulting to null.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Two confirmation keys, confirm_password and password_confirmation, are separate properties, so
 * callers must set both.
 */
@Serializable
data class PhoneRegisterRequest(
    val phone: String,
    val nickname: String? = null,
    val password: String,
    @SerialName("confirm_password")
    val confirmPassword: String,
    @SerialName("password_confirmation")
    val passwordConfirmation: String,
    @SerialName("sms_verify_token")
    val smsVerifyToken: String,
    @SerialName("wechat_bind_token")
    val wechatBindToken: String? = null,
)
