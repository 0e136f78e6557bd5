/*
 * Describes one body part's box size, pivot and center offset, with face maps and face bitmaps for
 * a base layer and an outer layer.
 */
package com.weltevo.app.ui.screen

internal data class EditorSkinPart(
    val part: EditorBodyPart,
    val width: Float,
    val height: Float,
    val depth: Float,
    val pivot: EditorVec3,
    val centerOffset: EditorVec3,
    val baseMap: EditorFaceMap,
    val outerMap: EditorFaceMap,
    val base: EditorFaceBitmaps,
    val outer: EditorFaceBitmaps
)
