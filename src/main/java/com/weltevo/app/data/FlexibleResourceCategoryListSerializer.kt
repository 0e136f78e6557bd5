/*
 * Decodes a list of ResourceCategory after the raw JSON element goes through normalizeAsArray,
 * then the wrapped list serializer; encoding is not transformed.
 */
package com.weltevo.app.data

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonTransformingSerializer

internal object FlexibleResourceCategoryListSerializer :
    JsonTransformingSerializer<List<ResourceCategory>>(
        ListSerializer(ResourceCategory.serializer()),
    ) {
    override fun transformDeserialize(element: JsonElement): JsonElement = normalizeAsArray(element)
}
