/*
 * Carries one site page's slug, title, content and optional update time.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Defaults let decoding succeed when JSON keys are absent.
 */
@Serializable
data class SitePageItem(
    val slug: String = "",
    val title: String = "",
    val content: String = "",
    @SerialName("updated_at") val updatedAt: String? = null,
)
