/*
 * Pairs an optional condition object with the block model variants it selects.
 */
package com.weltevo.app.data

import kotlinx.serialization.json.JsonObject

data class LitematicMultipartModel(
    val condition: JsonObject?,
    val variants: List<LitematicBlockModelVariant>
)
