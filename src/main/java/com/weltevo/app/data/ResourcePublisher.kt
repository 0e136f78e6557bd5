package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The user who published a resource or server.
 */
@Serializable
data class ResourcePublisher(
    val id: Int = 0,
    val username: String? = null,
    val nickname: String? = null,
    @SerialName("display_name") val displayName: String? = null,
    val avatar: String? = null,
)
