/*
 * Stores one optional bitmap per cube face and looks up the bitmap for a given face.
 */
package com.weltevo.app.ui.screen

import android.graphics.Bitmap

internal data class FaceBitmaps(
    val top: Bitmap?,
    val bottom: Bitmap?,
    val right: Bitmap?,
    val front: Bitmap?,
    val left: Bitmap?,
    val back: Bitmap?
) {
    /**
     * The when has no else branch, so any new CubeFace value needs its own branch here; a face
     * left unset yields null.
     */
    fun get(face: CubeFace): Bitmap? = when (face) {
        CubeFace.Top -> top
        CubeFace.Bottom -> bottom
        CubeFace.Right -> right
        CubeFace.Front -> front
        CubeFace.Left -> left
        CubeFace.Back -> back
    }
}
