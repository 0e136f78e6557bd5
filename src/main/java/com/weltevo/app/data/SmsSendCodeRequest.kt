/*
 * Serializable phone-and-scene pair; neither field has a default, so decoding JSON that lacks
 * either one fails.
 */
package com.weltevo.app.data

import kotlinx.serialization.Serializable

@Serializable
data class SmsSendCodeRequest(
    val phone: String,
    val scene: String
)
