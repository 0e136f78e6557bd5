/*
 * Reply envelope for a rating submission; every field has a default, so data stays null when
 * absent.
 */
package com.weltevo.app.data

import kotlinx.serialization.Serializable

@Serializable
data class RatingSubmitResponse(val success: Boolean = false, val message: String = "", val data: RatingSubmitPayload? = null)
