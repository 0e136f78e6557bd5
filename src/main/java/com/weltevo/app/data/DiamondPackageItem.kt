/*
 * Holds one diamond package record for kotlinx.serialization, mapping snake_case JSON keys onto
 * camelCase properties.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding still succeeds when a key is absent; priceCents then
 * becomes 0.
 */
@Serializable
data class DiamondPackageItem(
    val id: String = "",
    val diamonds: Int = 0,
    @SerialName("price_cents") val priceCents: Int = 0,
    @SerialName("price_display") val priceDisplay: String = "0.00",
    @SerialName("payment_method") val paymentMethod: String = "",
    @SerialName("payment_method_label") val paymentMethodLabel: String = "",
)
