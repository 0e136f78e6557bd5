/*
 * Serializable server statistics; each field has a default, so keys absent from the input decode
 * to empty lists or 0.0.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ServerStats(
    @Serializable(with = FlexibleStringListSerializer::class)
    val labels: List<String> = emptyList(),
    val online: List<Int?> = emptyList(),
    val max: List<Int?> = emptyList(),
    @SerialName("uptime_percentage") val uptimePercentage: Double = 0.0,
)
