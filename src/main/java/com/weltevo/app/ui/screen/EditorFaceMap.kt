/*
 * Maps each of the six cube faces to a texture rectangle that must be present, and reads one back
 * by face.
 */
package com.weltevo.app.ui.screen

internal data class EditorFaceMap(
    val top: EditorTextureRect,
    val bottom: EditorTextureRect,
    val right: EditorTextureRect,
    val front: EditorTextureRect,
    val left: EditorTextureRect,
    val back: EditorTextureRect
) {
    /**
     * Unlike the bitmap lookup, this never returns null. The when covers every EditorCubeFace
     * entry, so adding an entry forces a new branch here.
     */
    fun get(face: EditorCubeFace): EditorTextureRect = when (face) {
        EditorCubeFace.Top -> top
        EditorCubeFace.Bottom -> bottom
        EditorCubeFace.Right -> right
        EditorCubeFace.Front -> front
        EditorCubeFace.Left -> left
        EditorCubeFace.Back -> back
    }
}
