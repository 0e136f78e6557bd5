/*
 * Carries the display fields for one discover feed entry and gathers its image references as
 * absolute, de-duplicated URLs.
 */
package com.weltevo.app.ui.screen

import com.weltevo.app.data.absoluteUrl

internal data class HomeDiscoverUiModel(
    val item: DiscoverFeedItem,
    val categoryLabel: String,
    val title: String,
    val summary: String? = null,
    val auditStatus: String? = null,
    val coverImage: String?,
    val previewImages: List<String>,
    val preferResourceThumb2x: Boolean = false,
    val publisherName: String,
    val publisherAvatar: String?,
    val isPinned: Boolean = false,
) {
    /**
     * Identity comes from the wrapped feed item, not from the display fields.
     */
    val idKey: String get() = item.idKey

    /**
     * Order is cover, previews, then avatar. Entries that are blank after trimming are dropped,
     * and so are those absoluteUrl maps to null. distinct keeps the first occurrence.
     */
    fun warmupUrls(): List<String> = buildList {
        coverImage?.trim()?.takeIf { it.isNotBlank() }?.let(::add)
        previewImages.forEach { raw -> raw.trim().takeIf { it.isNotBlank() }?.let(::add) }
        publisherAvatar?.trim()?.takeIf { it.isNotBlank() }?.let(::add)
    }.mapNotNull { absoluteUrl(it) }.distinct()
}
