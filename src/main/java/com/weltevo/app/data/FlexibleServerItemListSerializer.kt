/*
 * Decodes a list of ServerItem by passing the raw JSON element through normalizeAsArray before the
 * wrapped list serializer; encoding is unchanged.
 */
package com.weltevo.app.data

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonTransformingSerializer

internal object FlexibleServerItemListSerializer :
    JsonTransformingSerializer<List<ServerItem>>(ListSerializer(ServerItem.serializer())) {
    override fun transformDeserialize(element: JsonElement): JsonElement = normalizeAsArray(element)
}
