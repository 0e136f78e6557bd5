/*
 * Decodes a list of KeyLabel by first passing the raw JSON element through normalizeAsArray;
 * encoding is left unchanged.
 */
package com.weltevo.app.data

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonTransformingSerializer

internal object FlexibleKeyLabelListSerializer :
    JsonTransformingSerializer<List<KeyLabel>>(ListSerializer(KeyLabel.serializer())) {
    override fun transformDeserialize(element: JsonElement): JsonElement = normalizeAsArray(element)
}
