/*
 * Serializable request pairing a current password with confirmation text under snake_case keys;
 * deleting related data stays off unless set explicitly.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AccountDeleteRequest(
    @SerialName("current_password")
    val currentPassword: String,
    @SerialName("confirm_text")
    val confirmText: String,
    @SerialName("delete_related_data")
    val deleteRelatedData: Boolean = false,
)
