/*
 * Element rotation: pivot origin, axis name, angle and rescale flag.
 */
package com.weltevo.app.data

data class LitematicBlockModelRotation(
    val origin: FloatArray,
    val axis: String,
    val angle: Float,
    val rescale: Boolean,
)
