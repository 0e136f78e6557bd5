/*
 * Holds an optional bitmap for each of the six cube faces and looks one up by face.
 */
package com.weltevo.app.ui.screen

import android.graphics.Bitmap

internal data class EditorFaceBitmaps(
    val top: Bitmap?,
    val bottom: Bitmap?,
    val right: Bitmap?,
    val front: Bitmap?,
    val left: Bitmap?,
    val back: Bitmap?
) {
    /**
     * The when covers every EditorCubeFace entry, so a new entry forces a new branch here. A null
     * result means that face has no bitmap.
     */
    fun get(face: EditorCubeFace): Bitmap? = when (face) {
        EditorCubeFace.Top -> top
        EditorCubeFace.Bottom -> bottom
        EditorCubeFace.Right -> right
        EditorCubeFace.Front -> front
        EditorCubeFace.Left -> left
        EditorCubeFace.Back -> back
    }
}
