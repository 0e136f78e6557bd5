/*
 * Wraps the WeChat flags; an absent wechat key decodes with both flags false.
 */
package com.weltevo.app.data

import kotlinx.serialization.Serializable

@Serializable
data class ThirdPartyLoginPayload(
    val wechat: ThirdPartyWechatPayload = ThirdPartyWechatPayload(),
)
