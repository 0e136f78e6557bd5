package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A creator's public profile, as the publisher page shows it.
 */
@Serializable
data class PublicUserItem(
    val id: Int = 0,
    val username: String? = null,
    val nickname: String? = null,
    @SerialName("display_name") val displayName: String? = null,
    val avatar: String? = null,
)
