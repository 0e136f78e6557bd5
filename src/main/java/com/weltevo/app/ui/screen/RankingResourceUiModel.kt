/*
 * Bundles a ResourceItem with a nullable cover URL and its meta text.
 */
package com.weltevo.app.ui.screen

import com.weltevo.app.data.ResourceItem

internal data class RankingResourceUiModel(
    val item: ResourceItem,
    val coverUrl: String?,
    val metaText: String
)
