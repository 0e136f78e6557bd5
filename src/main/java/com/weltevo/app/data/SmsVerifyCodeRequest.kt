/*
 * Serializable phone, scene and code; none has a default, so decoding requires all three keys.
 */
package com.weltevo.app.data

import kotlinx.serialization.Serializable

@Serializable
data class SmsVerifyCodeRequest(
    val phone: String,
    val scene: String,
    val code: String,
)
