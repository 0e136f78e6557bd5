/*
 * Value-compared key pairing a page number with a motion string.
 */
package com.weltevo.app.ui

private data class WallpaperPrefetchKey(
    val page: Int,
    val motion: String,
)
