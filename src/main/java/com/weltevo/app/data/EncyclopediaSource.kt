/*
 * Holds English and Chinese wiki titles and URLs; missing keys decode as empty strings.
 */
package com.weltevo.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Properties serialize under snake_case keys such as wiki_url_zh, not their Kotlin names.
 */
@Serializable
data class EncyclopediaSource(
    @SerialName("wiki_title_en") val wikiTitleEn: String = "",
    @SerialName("wiki_title_zh") val wikiTitleZh: String = "",
    @SerialName("wiki_url_en") val wikiUrlEn: String = "",
    @SerialName("wiki_url_zh") val wikiUrlZh: String = ""
)
