package com.weltevo.app.data

import java.util.Locale
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.longOrNull

internal fun JsonElement.asString(): String = (this as? JsonPrimitive)?.contentOrNull.orEmpty()
internal fun JsonElement.asStringOrNull(): String? = (this as? JsonPrimitive)?.contentOrNull?.takeIf { it.isNotBlank() }
internal fun JsonElement.asBoolean(): Boolean = (this as? JsonPrimitive)?.booleanOrNull ?: false
/**
 * Missing, non-integer or out-of-Int-range values read as 0.
 */
internal fun JsonElement.asInt(): Int = (this as? JsonPrimitive)?.intOrNull ?: 0
internal fun JsonElement.asIntOrNull(): Int? = (this as? JsonPrimitive)?.intOrNull
internal fun JsonElement.asLong(): Long = (this as? JsonPrimitive)?.longOrNull ?: 0L
/**
 * A non-array gives an empty list, and JSON null or blank items are dropped.
 */
internal fun JsonElement.asStringList(): List<String> =
    (this as? JsonArray)?.mapNotNull { item ->
        (item as? JsonPrimitive)?.contentOrNull?.takeIf { it.isNotBlank() }
    } ?: emptyList()

internal fun JsonElement.jsonObjectOrNull(): JsonObject? = this as? JsonObject

internal fun JsonElement.asReadableText(): String {
    // Blank text and the word "null" in any letter case count as missing; an object falls back to
    // its fields.
    val text = (this as? JsonPrimitive)?.contentOrNull?.takeIf {
        it.isNotBlank() && it.lowercase(Locale.ROOT) != "null"
    }
    if (text != null) return text

    val value = this as? JsonObject ?: return ""
    // Keys are tried in this order, so name_raw wins over name.
    listOf("name_raw", "name", "version", "brand").forEach { key ->
        val nested = (value[key] as? JsonPrimitive)?.contentOrNull?.takeIf {
            it.isNotBlank() && it.lowercase(Locale.ROOT) != "null"
        }
        if (nested != null) return nested
    }
    // Last resort: the first non-blank primitive value, where the text "null" is not skipped.
    return value.values.firstNotNullOfOrNull { nested ->
        val candidate = (nested as? JsonPrimitive)?.contentOrNull
        candidate?.takeIf { it.isNotBlank() }
    }.orEmpty()
}
