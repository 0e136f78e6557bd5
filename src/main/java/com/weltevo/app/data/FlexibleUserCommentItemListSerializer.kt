package com.weltevo.app.data

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonTransformingSerializer

/**
 * Decodes a list of UserCommentItem after the raw JSON element goes through normalizeAsArray, then
 * the wrapped list serializer; encoding is not transformed.
 */
internal object FlexibleUserCommentItemListSerializer :
    JsonTransformingSerializer<List<UserCommentItem>>(
        ListSerializer(UserCommentItem.serializer()),
    ) {
    override fun transformDeserialize(element: JsonElement): JsonElement = normalizeAsArray(element)
}
