/*
 * Holds everything needed to draw one face: bitmap, projected points, vertices, depth, texture
 * rectangle, layer, body part and alpha.
 */
package com.weltevo.app.ui.screen

import android.graphics.Bitmap

internal data class EditorDrawableFace(
    val bitmap: Bitmap,
    val face: EditorCubeFace,
    val points: List<EditorProjectedPoint>,
    val vertices: FloatArray,
    val depth: Float,
    val textureRect: EditorTextureRect,
    val layer: SkinEditorLayer,
    val bodyPart: EditorBodyPart,
    val alpha: Int
)
