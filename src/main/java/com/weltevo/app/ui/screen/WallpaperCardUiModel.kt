/*
 * Pairs a WallpaperItem with ready-made card display strings and an optional preview URL.
 */
package com.weltevo.app.ui.screen

import com.weltevo.app.data.WallpaperItem

internal data class WallpaperCardUiModel(
    val item: WallpaperItem,
    val previewUrl: String?,
    val motionBadge: String,
    val mediaKindLabel: String,
    val dimensionLabel: String
)
