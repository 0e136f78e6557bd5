/*
 * Holds a skin item with its image paths and display strings for one skin card.
 */
package com.weltevo.app.ui.screen

import com.weltevo.app.data.SkinItem

private data class SkinCardUiModel(
    val item: SkinItem,
    val filePath: String?,
    val fallbackImage: String?,
    val authorText: String,
    val modelText: String,
) {
    /**
     * Drops null paths and collapses duplicates, so an equal filePath and fallbackImage yield a
     * single URL, or none if both are null.
     */
    fun warmupUrls(): List<String> = listOfNotNull(filePath, fallbackImage).distinct()
}
