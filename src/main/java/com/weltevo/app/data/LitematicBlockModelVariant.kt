/*
 * Immutable value pairing a model name with X and Y rotation and a UV-lock flag.
 */
package com.weltevo.app.data

data class LitematicBlockModelVariant(
    val model: String,
    val rotationX: Float,
    val rotationY: Float,
    val uvLock: Boolean
)
