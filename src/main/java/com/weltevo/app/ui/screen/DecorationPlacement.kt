/*
 * Holds a three-axis position plus rotation, scale and variant, all as floats.
 */
package com.weltevo.app.ui.screen

internal data class DecorationPlacement(
    val x: Float,
    val y: Float,
    val z: Float,
    val rotation: Float,
    val scale: Float,
    val variant: Float,
)
