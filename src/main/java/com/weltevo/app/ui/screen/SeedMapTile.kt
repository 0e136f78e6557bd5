/*
 * Pairs a tile key with its bitmap and biome IDs.
 */
package com.weltevo.app.ui.screen

import androidx.compose.ui.graphics.ImageBitmap

/**
 * As a data class, equality compares the IntArray by reference.
 */
data class SeedMapTile(
    val key: SeedMapTileKey,
    val bitmap: ImageBitmap,
    val biomeIds: IntArray
)
