/*
 * Pairs a display label and accent color with the ResourceItem it shows.
 */
package com.weltevo.app.ui.screen

import androidx.compose.ui.graphics.Color
import com.weltevo.app.data.ResourceItem

data class HeroSlideData(
    val label: String,
    val accent: Color,
    val item: ResourceItem,
)
