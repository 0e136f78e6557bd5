/*
 * Holds a point's two-dimensional x and y coordinates together with a depth value.
 */
package com.weltevo.app.ui.screen

internal data class EditorProjectedPoint(
    val x: Float,
    val y: Float,
    val depth: Float
)
