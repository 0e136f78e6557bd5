/*
 * Serializable pair of flags, mobile and miniprogram, each defaulting to false when absent.
 */
package com.weltevo.app.data

import kotlinx.serialization.Serializable

@Serializable
data class WechatBindingState(
    val mobile: Boolean = false,
    val miniprogram: Boolean = false,
)
