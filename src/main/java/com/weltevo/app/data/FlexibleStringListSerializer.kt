/*
 * Decodes a list of strings from loosely shaped JSON: arrays pass through as they are, a string
 * value is read as an embedded array literal, a comma-separated list or a single item, and any
 * other input becomes an empty list.
 */
package com.weltevo.app.data

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.JsonTransformingSerializer

internal object FlexibleStringListSerializer :
    JsonTransformingSerializer<List<String>>(ListSerializer(String.serializer())) {
    override fun transformDeserialize(element: JsonElement): JsonElement = when (element) {
        is JsonArray -> element
        is JsonPrimitive -> {
            // Numbers, booleans and JSON null are primitives whose isString is false, so each of
            // them yields an empty list.
            if (!element.isString) {
                JsonArray(emptyList())
            } else {
                val text = element.content.trim()
                // parseJsonArrayLiteral is tried first, and only a null result falls through to
                // the checks below. For example, " a, b,,c " splits into ["a","b","c"] because
                // blank parts are dropped.
                parseJsonArrayLiteral(text)
                    ?: when {
                        text.isBlank() -> JsonArray(emptyList())
                        text.contains(",") -> JsonArray(
                            text.split(",")
                                .map { it.trim() }
                                .filter { it.isNotBlank() }
                                .map { JsonPrimitive(it) },
                        )
                        else -> JsonArray(listOf(JsonPrimitive(text)))
                    }
            }
        }
        else -> JsonArray(emptyList())
    }
}
