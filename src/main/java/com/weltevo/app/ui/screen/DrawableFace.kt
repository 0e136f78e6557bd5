/*
 * Pairs a bitmap and a CubeFace with a float vertex array and a depth value.
 */
package com.weltevo.app.ui.screen

import android.graphics.Bitmap

internal data class DrawableFace(
    val bitmap: Bitmap,
    val face: CubeFace,
    val vertices: FloatArray,
    val depth: Float
)
