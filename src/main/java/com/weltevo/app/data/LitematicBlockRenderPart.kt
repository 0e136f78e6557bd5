/*
 * Immutable value holding one model element together with its X and Y rotation and UV-lock flag.
 */
package com.weltevo.app.data

data class LitematicBlockRenderPart(
    val element: LitematicBlockModelElement,
    val rotationX: Float,
    val rotationY: Float,
    val uvLock: Boolean
)
