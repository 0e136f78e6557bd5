/*
 * Models one diamond order for kotlinx.serialization, mapping snake_case JSON keys onto Kotlin
 * properties.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding still works when the JSON omits a field; an absent
 * status reads as pending.
 */
@Serializable
data class DiamondOrderPayload(
    @SerialName("order_no") val orderNo: String = "",
    val status: String = "pending",
    val diamonds: Int = 0,
    @SerialName("price_cents") val priceCents: Int = 0,
    @SerialName("price_display") val priceDisplay: String = "0.00",
    @SerialName("payment_method") val paymentMethod: String = "",
    @SerialName("payment_method_label") val paymentMethodLabel: String = "",
    @SerialName("code_url") val codeUrl: String = "",
)
