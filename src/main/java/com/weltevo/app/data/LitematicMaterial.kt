/*
 * Immutable value for one material, holding its state and display names, count, color and a
 * texture path that may be null.
 */
package com.weltevo.app.data

data class LitematicMaterial(
    val stateName: String,
    val displayName: String,
    val count: Int,
    val color: Int,
    val textureAssetPath: String?
)
