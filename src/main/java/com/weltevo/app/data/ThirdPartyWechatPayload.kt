/*
 * Holds the WeChat enabled and bound flags, each decoding to false when absent.
 */
package com.weltevo.app.data

import kotlinx.serialization.Serializable

@Serializable
data class ThirdPartyWechatPayload(
    val enabled: Boolean = false,
    val bound: Boolean = false,
)
