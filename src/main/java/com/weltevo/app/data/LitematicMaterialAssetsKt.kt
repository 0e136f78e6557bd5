/*
 * Provides the asset path, the state-name normalization that resolve depends on, and lenient JSON
 * readers that turn absent sections into empty maps or zeros.
 */
@file:JvmName("LitematicMaterialAssetsKt")

package com.weltevo.app.data

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

internal const val MATERIAL_TEXTURE_CATALOG_ASSET = "minecraft/materials/material_textures.json"

/** Lowercases the name, adds the "minecraft:" namespace if missing and sorts the state properties by key. */
internal fun normalizeStateName(stateName: String): String {
    val trimmed = stateName.trim().lowercase()
    // "oak_log" becomes "minecraft:oak_log"; a name that already contains ':' is kept as it is.
    val blockId = trimmed.substringBefore('[').let { if (':' in it) it else "minecraft:$it" }
    // Takes the text between the first '[' and the last ']'. A name with '[' but no closing ']'
    // yields an empty string here, so its properties are dropped.
    val properties = trimmed.substringAfter('[', "").substringBeforeLast(']', "")
    if (properties.isBlank()) return blockId
    return properties
        .split(',')
        .mapNotNull { property ->
            val separator = property.indexOf('=')
            // Entries with no '=' or a leading '=' are skipped. For example, "Stone[ b=2 , a=1 ]"
            // becomes "minecraft:stone[a=1,b=2]".
            if (separator <= 0) null else property.substring(0, separator).trim() to property.substring(separator + 1).trim()
        }
        .sortedBy { it.first }
        .takeIf { it.isNotEmpty() }
        ?.joinToString(prefix = "$blockId[", postfix = "]") { "${it.first}=${it.second}" }
        ?: blockId
}

/**
 * A value that is not a JSON primitive throws, and the error propagates out of parse.
 */
internal fun JsonObject.stringMap(name: String): Map<String, String> =
    this[name]?.jsonObject?.mapValues { (_, value) -> value.jsonPrimitive.content } ?: emptyMap()

internal fun JsonObject.intValue(name: String): Int = this[name]?.jsonPrimitive?.intOrNull ?: 0
