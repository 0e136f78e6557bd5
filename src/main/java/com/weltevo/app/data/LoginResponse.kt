/*
 * Login reply decoded from JSON; every field has a default, so missing keys fall back to it
 * instead of failing decoding.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LoginResponse(
    val token: String = "",
    @SerialName("expires_at")
    val expiresAt: String? = null,
    val user: AppUser = AppUser(),
    @SerialName("nickname_audit")
    val nicknameAudit: NicknameAuditResult = NicknameAuditResult()
)
