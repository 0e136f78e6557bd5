/*
 * Pairs a model's particle texture with its geometry elements.
 */
package com.weltevo.app.data

data class LitematicResolvedModel(
    val particleTextureAssetPath: String?,
    val elements: List<LitematicBlockModelElement>
)
