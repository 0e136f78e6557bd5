/*
 * Pairs a numeric dimension value with its display label and image asset name.
 */
package com.weltevo.app.data

data class SeedMapDimension(
    val value: Int,
    val label: String,
    val imageAsset: String,
)
