/*
 * Holds the status of a diamond order as decoded from snake_case JSON keys, pairing the integer
 * price in cents with a preformatted display string.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization fills absent keys instead of failing;
 * only paidAt may be null.
 */
@Serializable
data class DiamondOrderStatusPayload(
    @SerialName("order_no") val orderNo: String = "",
    val status: String = "pending",
    val diamonds: Int = 0,
    @SerialName("price_cents") val priceCents: Int = 0,
    @SerialName("price_display") val priceDisplay: String = "0.00",
    @SerialName("payment_method") val paymentMethod: String = "",
    @SerialName("payment_method_label") val paymentMethodLabel: String = "",
    val paid: Boolean = false,
    @SerialName("paid_at") val paidAt: String? = null,
    @SerialName("transaction_id") val transactionId: String = "",
)
