package com.weltevo.app.ui.screen

/**
 * Axis-aligned pixel rect in skin-texture space.
 */
internal data class TextureRect(
    val u: Int,
    val v: Int,
    val width: Int,
    val height: Int,
)
