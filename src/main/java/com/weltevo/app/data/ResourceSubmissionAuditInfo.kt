/*
 * Holds a submission's audit status and its label, each defaulting to "pending" when absent from
 * JSON.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ResourceSubmissionAuditInfo(
    val status: String = "pending",
    @SerialName("status_label") val statusLabel: String = "pending",
)
