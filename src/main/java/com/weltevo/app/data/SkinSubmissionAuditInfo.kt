/*
 * Decodes a submission's audit status and its status_label text, each defaulting to pending when
 * absent.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SkinSubmissionAuditInfo(
    val status: String = "pending",
    @SerialName("status_label")
    val statusLabel: String = "pending"
)
