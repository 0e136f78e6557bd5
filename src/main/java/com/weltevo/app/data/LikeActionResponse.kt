/*
 * Serializable reply whose new_count field defaults to 0 when the input omits it.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LikeActionResponse(
    @SerialName("new_count") val newCount: Int = 0,
)
