/*
 * Parses block-state strings into a namespaced id and a property map, then tests those properties
 * against blockstate variant keys and multipart conditions read from model JSON. Small JsonObject
 * helpers read strings, floats and fixed-size float arrays, and fall back to defaults or null.
 */
package com.weltevo.app.data

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.jsonPrimitive

internal fun parseLitematicBlockState(stateName: String): ParsedLitematicBlockState {
    val trimmed = stateName.trim()
    val clean = trimmed.lowercase()
    // For example, "Chest[Facing=north, waterlogged=false]" becomes base id "minecraft:chest",
    // because an id without a colon gets the minecraft namespace.
    val baseId = clean.substringBefore('[').let { id ->
        if (id.contains(':')) id else "minecraft:$id"
    }
    // Without '[' this is empty, so splitting yields one empty entry that the filter below drops,
    // giving an empty map.
    val propertiesText = clean.substringAfter('[', "").substringBeforeLast(']', "")
    val properties = propertiesText.split(',').mapNotNull { entry ->
        val index = entry.indexOf('=')
        // Entries with no '=' or an empty name are skipped, and if a name repeats, toMap keeps the
        // last value.
        if (index <= 0) null else entry.substring(0, index).trim() to entry.substring(index + 1).trim()
    }.toMap()
    return ParsedLitematicBlockState(baseId, properties)
}

internal fun parseVariantConditions(key: String): Map<String, String> {
    return key.split(',').mapNotNull { condition ->
        val index = condition.indexOf('=')
        if (index <= 0) null else condition.substring(0, index).trim() to condition.substring(index + 1).trim()
    }.toMap()
}

/**
 * Every listed name must be present, and "north|south" accepts either value; an empty condition
 * map matches any properties.
 */
internal fun Map<String, String>.matches(properties: Map<String, String>): Boolean = all { (name, expected) ->
    val actual = properties[name] ?: return@all false
    expected.split('|').any { it.trim() == actual }
}

internal fun matchesMultipart(condition: JsonObject, properties: Map<String, String>): Boolean {
    val or = condition["OR"] as? JsonArray
    if (or != null) {
        // Elements that are not objects count as false, so an empty OR list is false and an empty
        // AND list is true.
        return or.any { element -> (element as? JsonObject)?.let { matchesMultipart(it, properties) } ?: false }
    }
    val and = condition["AND"] as? JsonArray
    if (and != null) {
        return and.all { element -> (element as? JsonObject)?.let { matchesMultipart(it, properties) } ?: false }
    }
    return condition.all { (name, expectedElement) ->
        val expected = expectedElement.jsonPrimitive.contentOrNull ?: return@all true
        val actual = properties[name] ?: return@all false
        expected.split('|').any { it.trim() == actual }
    }
}

internal fun JsonObject.string(name: String): String = stringOrNull(name).orEmpty()
internal fun JsonObject.stringOrNull(name: String): String? = this[name]?.jsonPrimitive?.contentOrNull
internal fun JsonObject.float(name: String): Float = this[name]?.jsonPrimitive?.doubleOrNull?.toFloat() ?: 0f
internal fun JsonObject.floatArray(name: String, expectedSize: Int): FloatArray? {
    // Non-numeric entries are dropped before the size check, so [0, "x", 16] fails when three
    // values are expected.
    val array = this[name] as? JsonArray ?: return null
    return array.mapNotNull { it.jsonPrimitive.doubleOrNull?.toFloat() }
        .takeIf { it.size == expectedSize }
        ?.toFloatArray()
}
