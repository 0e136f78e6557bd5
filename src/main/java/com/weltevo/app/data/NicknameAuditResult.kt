/*
 * Serializable audit outcome; absent fields decode to status "not_requested" and an empty reason.
 */
package com.weltevo.app.data

import kotlinx.serialization.Serializable

@Serializable
data class NicknameAuditResult(
    val status: String = "not_requested",
    val reason: String = ""
)
