/*
 * Decodes a list of WallpaperItem, passing the input through normalizeWallpaperArray instead of
 * the normalizeAsArray step the other list serializers use.
 */
package com.weltevo.app.data

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonTransformingSerializer

internal object FlexibleWallpaperItemListSerializer :
    JsonTransformingSerializer<List<WallpaperItem>>(ListSerializer(WallpaperItem.serializer())) {
    override fun transformDeserialize(element: JsonElement): JsonElement = normalizeWallpaperArray(element)
}
