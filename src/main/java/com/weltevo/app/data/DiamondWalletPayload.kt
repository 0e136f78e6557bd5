/*
 * Holds a wallet snapshot for kotlinx.serialization: the point balance, a payment note, whether
 * purchases are allowed and why not, and the package list.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so JSON missing any key still decodes.
 */
@Serializable
data class DiamondWalletPayload(
    val points: Int = 0,
    @SerialName("points_display") val pointsDisplay: String = "0",
    @SerialName("payment_note") val paymentNote: String = "",
    @SerialName("purchase_enabled") val purchaseEnabled: Boolean = true,
    @SerialName("purchase_disabled_reason") val purchaseDisabledReason: String = "",
    val packages: List<DiamondPackageItem> = emptyList()
)
