package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// 注册请求体
@Serializable
data class RegisterRequest(
    val username: String,
    val email: String,
    val password: String,
    @SerialName("confirm_password")
    val confirmPassword: String,
    @SerialName("password_confirmation")
    val passwordConfirmation: String,
    @SerialName("sms_verify_token")
    val smsVerifyToken: String? = null,
)
