/*
 * Carries a resource's average rating, rating count and grade; absent keys decode to zero, zero
 * and D.
 */
package com.weltevo.app.data

import kotlinx.serialization.Serializable

@Serializable
data class ResourceRatingSummary(
    val average: Double = 0.0,
    val count: Int = 0,
    val grade: String = "D"
)
