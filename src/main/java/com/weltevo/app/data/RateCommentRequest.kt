/*
 * Serializable body for rating an item, sent with relId under the JSON key rel_id.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RateCommentRequest(val type: String, @SerialName("rel_id") val relId: Int, val rating: Int)
