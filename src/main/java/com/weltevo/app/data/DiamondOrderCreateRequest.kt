/*
 * Request body carrying one required package identifier, serialized under key package_id.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DiamondOrderCreateRequest(
    @SerialName("package_id")
    val packageId: String,
)
