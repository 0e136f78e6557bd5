/*
 * Decodes a list of notification items by first passing the incoming JSON element through
 * normalizeAsArray and then handing the result to the plain list serializer.
 */
package com.weltevo.app.data

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonTransformingSerializer

object FlexibleAppNotificationItemListSerializer : JsonTransformingSerializer<List<AppNotificationItem>>(
    ListSerializer(AppNotificationItem.serializer()),
) {
    /**
     * Only decoding is reshaped; encoding keeps the default transform, which returns the element
     * unchanged.
     */
    override fun transformDeserialize(element: JsonElement): JsonElement = normalizeAsArray(element)
}
