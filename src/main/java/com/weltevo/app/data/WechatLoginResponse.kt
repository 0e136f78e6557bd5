/*
 * Models a WeChat login reply decoded with kotlinx.serialization, mapping snake_case JSON keys to
 * camelCase properties.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so missing keys decode to empty strings, false, zero, null or
 * AppUser().
 */
@Serializable
data class WechatLoginResponse(
    val status: String = "",
    @SerialName("requires_phone_registration")
    val requiresPhoneRegistration: Boolean = false,
    @SerialName("bind_token")
    val bindToken: String = "",
    @SerialName("expires_in")
    val expiresIn: Int = 0,
    val token: String = "",
    @SerialName("expires_at")
    val expiresAt: String? = null,
    val user: AppUser = AppUser(),
)
