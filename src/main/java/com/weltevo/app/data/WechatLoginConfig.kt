/*
 * Serializable config holding an enabled flag, off by default, and appId, which is read from the
 * app_id key.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WechatLoginConfig(
    val enabled: Boolean = false,
    @SerialName("app_id") val appId: String = "",
)
