/*
 * Serializable wrapper for a single code string, which has no default and so must be present when
 * decoding.
 */
package com.weltevo.app.data

import kotlinx.serialization.Serializable

@Serializable
data class WechatCodeRequest(
    val code: String,
)
