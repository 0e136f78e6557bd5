/*
 * Decodes a reply about sending a code; a missing sent or expires_in field defaults to false or 0.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ProfileCodeSendPayload(
    val sent: Boolean = false,
    @SerialName("expires_in")
    val expiresIn: Int = 0
)
