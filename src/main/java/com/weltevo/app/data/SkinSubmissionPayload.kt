/*
 * Serializable submission holding an optional skin and audit info; when decoded JSON lacks
 * detected_type, detectedType falls back to "steve".
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SkinSubmissionPayload(
    val skin: SkinItem? = null,
    val audit: SkinSubmissionAuditInfo = SkinSubmissionAuditInfo(),
    @SerialName("detected_type") val detectedType: String = "steve"
)
