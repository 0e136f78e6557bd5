/*
 * Serializable profile data that groups the user with username quota and third-party login
 * details; a missing key decodes to that type's no-argument default.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * SerialName maps the snake_case keys username_quota and third_party_login onto camelCase
 * properties.
 */
@Serializable
data class ProfilePayload(
    val user: AppUser = AppUser(),
    @SerialName("username_quota") val usernameQuota: UsernameQuotaPayload = UsernameQuotaPayload(),
    @SerialName("third_party_login") val thirdPartyLogin: ThirdPartyLoginPayload = ThirdPartyLoginPayload(),
)
