/*
 * Holds comment-section settings and rating data, decoded with kotlinx.serialization from
 * snake_case JSON keys.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so keys missing from the JSON fall back to these values, and
 * ratingSummary and myRating stay null when they are not sent.
 */
@Serializable
data class CommentMeta(
  @SerialName("captcha_enabled") val captchaEnabled: Boolean = false,
  @SerialName("captcha_type") val captchaType: String = "slider",
  @SerialName("audit_enabled") val auditEnabled: Boolean = true,
  @SerialName("phone_bound") val phoneBound: Boolean = false,
  @SerialName("emoji_enabled") val emojiEnabled: Boolean = false,
  @SerialName("emoji_groups") val emojiGroups: List<CommentEmojiGroup> = emptyList(),
  @SerialName("rating_summary") val ratingSummary: ResourceRatingSummary? = null,
  @SerialName("my_rating") val myRating: Int? = null,
)
