/*
 * Bind result; absent fields decode to false and default binding state.
 */
package com.weltevo.app.data

import kotlinx.serialization.Serializable

@Serializable
data class WechatBindResponse(
    val bound: Boolean = false,
    val bindings: WechatBindingState = WechatBindingState(),
)
