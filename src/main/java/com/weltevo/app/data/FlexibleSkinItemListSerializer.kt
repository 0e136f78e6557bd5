/*
 * Decodes a list of SkinItem by passing the raw JSON element through normalizeAsArray before the
 * wrapped list serializer; encoding is unchanged.
 */
package com.weltevo.app.data

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonTransformingSerializer

internal object FlexibleSkinItemListSerializer :
    JsonTransformingSerializer<List<SkinItem>>(ListSerializer(SkinItem.serializer())) {
    override fun transformDeserialize(element: JsonElement): JsonElement = normalizeAsArray(element)
}
