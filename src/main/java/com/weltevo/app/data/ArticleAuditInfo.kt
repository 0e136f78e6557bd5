/*
 * Pairs an article's numeric audit status with its label, read from the status and status_label
 * keys.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ArticleAuditInfo(
    val status: Int = 0,
    @SerialName("status_label") val statusLabel: String = ""
)
