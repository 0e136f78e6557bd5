/*
 * Holds a deletion outcome; absent JSON fields decode as false and zero.
 */
package com.weltevo.app.data

import kotlinx.serialization.Serializable

@Serializable
data class DeleteActionPayload(
    val deleted: Boolean = false,
    val id: Int = 0,
)
