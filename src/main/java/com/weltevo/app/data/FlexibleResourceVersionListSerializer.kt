/*
 * Decodes a list of ResourceVersionRef after the raw JSON element goes through normalizeAsArray,
 * then the wrapped list serializer; encoding is not transformed.
 */
package com.weltevo.app.data

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonTransformingSerializer

internal object FlexibleResourceVersionListSerializer :
    JsonTransformingSerializer<List<ResourceVersionRef>>(
        ListSerializer(ResourceVersionRef.serializer()),
    ) {
    override fun transformDeserialize(element: JsonElement): JsonElement = normalizeAsArray(element)
}
