/*
 * Serializable single-flag payload; an absent updated field decodes as false.
 */
package com.weltevo.app.data

import kotlinx.serialization.Serializable

@Serializable
data class NotificationActionPayload(
    val updated: Boolean = false
)
