/*
 * Face of a model element: texture, UV, rotation, culling, tint index.
 */
package com.weltevo.app.data

data class LitematicBlockModelFace(
    val textureAssetPath: String,
    val uv: FloatArray?,
    val rotation: Int,
    val cullFace: String?,
    val tintIndex: Int?,
)
