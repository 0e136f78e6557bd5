/*
 * Serializable request body naming one notification by id; id defaults to 0 when absent.
 */
package com.weltevo.app.data

import kotlinx.serialization.Serializable

@Serializable
data class NotificationReadRequest(
    val id: Int = 0,
)
