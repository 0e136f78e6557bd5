/*
 * Decodes a SeedRecommendation, first replacing any input that is not a JSON object, such as an
 * array, primitive or null, with an empty object.
 */
package com.weltevo.app.data

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonTransformingSerializer

object FlexibleSeedRecommendationSerializer :
    JsonTransformingSerializer<SeedRecommendation>(SeedRecommendation.serializer()) {
    override fun transformDeserialize(element: JsonElement): JsonElement =
        element as? JsonObject ?: JsonObject(emptyMap())
}
