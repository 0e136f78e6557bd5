/*
 * Serializable request carrying an optional email, phone and their verification codes; the codes
 * use snake_case keys, and each field defaults to null.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ProfileContactUpdateRequest(
    val email: String? = null,
    val phone: String? = null,
    @SerialName("email_verify_code")
    val emailVerifyCode: String? = null,
    @SerialName("phone_verify_code")
    val phoneVerifyCode: String? = null
)
