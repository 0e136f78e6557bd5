/*
 * Holds an asset path and an optional int array crop; data-class equality compares that array by
 * reference.
 */
package com.weltevo.app.ui.screen

data class BlueprintTextureSpec(
    val assetPath: String,
    val crop: IntArray?,
)
