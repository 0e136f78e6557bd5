/*
 * Bundles a resource item with its grade, category, title lines and cover URL, and builds the list
 * of cover URLs to preload.
 */
package com.weltevo.app.ui.screen

import com.weltevo.app.data.ResourceItem
import com.weltevo.app.data.buildResource2xThumbUrl

internal data class ResourceCardUiModel(
    val item: ResourceItem,
    val resourceGrade: String?,
    val coverImageUrl: String?,
    val categoryText: String,
    val titleLines: ResourceTitleLines
) {
    fun warmupUrls(displayWidth: Int, displayHeight: Int): List<String> {
        val cover = coverImageUrl ?: return emptyList()
        val warmupCoverUrl = buildResource2xThumbUrl(
            cover,
            displayWidth,
            displayHeight
        )
        // Puts the sized thumbnail first, then the raw cover whenever it differs, including when
        // the thumbnail is null.
        return buildList {
            if (!warmupCoverUrl.isNullOrBlank()) add(warmupCoverUrl)
            if (cover != warmupCoverUrl) add(cover)
        }
    }
}
