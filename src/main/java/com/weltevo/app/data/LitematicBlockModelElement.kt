/*
 * Model cuboid spanning from/to corners, with optional rotation and faces.
 */
package com.weltevo.app.data

data class LitematicBlockModelElement(
    val from: FloatArray,
    val to: FloatArray,
    val rotation: LitematicBlockModelRotation?,
    val faces: Map<String, LitematicBlockModelFace>,
)
