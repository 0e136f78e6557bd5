/*
 * Groups six TextureRect regions, one for each named face of a box.
 */
package com.weltevo.app.ui.screen

internal data class FaceMap(
    val top: TextureRect,
    val bottom: TextureRect,
    val right: TextureRect,
    val front: TextureRect,
    val left: TextureRect,
    val back: TextureRect,
)
