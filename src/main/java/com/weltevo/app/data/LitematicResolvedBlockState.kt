/*
 * Holds a block state's base id, properties, render parts and textures.
 */
package com.weltevo.app.data

data class LitematicResolvedBlockState(
    val baseId: String,
    val properties: Map<String, String>,
    val parts: List<LitematicBlockRenderPart>,
    val particleTextureAssetPath: String?,
    val fallbackTextureAssetPath: String?
)
