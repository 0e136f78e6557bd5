/*
 * Decoded result of a rating submission: the refreshed summary plus the caller's own rating.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Defaults let decoding succeed when keys are missing; an absent my_rating becomes 0.
 */
@Serializable
data class RatingSubmitPayload(
    val summary: ResourceRatingSummary = ResourceRatingSummary(),
    @SerialName("my_rating") val myRating: Int = 0,
)
