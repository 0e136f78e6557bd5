/*
 * Decodes a list of ResourceCategoryLeaf by handing the raw JSON element to normalizeAsArray
 * before the wrapped list serializer reads it; encoding stays as is.
 */
package com.weltevo.app.data

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonTransformingSerializer

internal object FlexibleResourceCategoryLeafListSerializer :
    JsonTransformingSerializer<List<ResourceCategoryLeaf>>(
        ListSerializer(ResourceCategoryLeaf.serializer()),
    ) {
    override fun transformDeserialize(element: JsonElement): JsonElement = normalizeAsArray(element)
}
