package com.weltevo.app.ui.screen

/**
 * One renderable box of the skin model.
 *
 * @param part which body part this is
 * @param width / height / depth  the cube's size along X / Y / Z
 * @param pivot  the point this part rotates around
 * @param centerOffset the cube center relative to [pivot]
 */
internal data class SkinPart(
    val part: BodyPart,
    val width: Float,
    val height: Float,
    val depth: Float,
    val pivot: EditorVec3,
    val centerOffset: EditorVec3,
    val base: FaceBitmaps,
    val overlay: FaceBitmaps?,
)
