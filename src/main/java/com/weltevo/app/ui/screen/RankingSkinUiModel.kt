/*
 * Bundles a SkinItem with a nullable preview URL and its meta text.
 */
package com.weltevo.app.ui.screen

import com.weltevo.app.data.SkinItem

internal data class RankingSkinUiModel(
    val item: SkinItem,
    val previewUrl: String?,
    val metaText: String
)
