/*
 * Turns loosely typed JSON into arrays and derives display strings for resources, publishers,
 * users and category labels. normalizeAsArray relies on parseJsonArrayLiteral for string input.
 * Each display accessor takes the first non-blank candidate in a fixed order and ends with a
 * literal fallback. AppUser.displayName is the exception: it returns username unchanged.
 */
package com.weltevo.app.data

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive

// Accepts either a JSON array or a string holding a JSON array literal; anything else becomes an empty array.
internal fun normalizeAsArray(element: JsonElement): JsonElement = when (element) {
    is JsonArray -> element
    is JsonPrimitive -> {
        if (!element.isString) JsonArray(emptyList())
        else parseJsonArrayLiteral(element.content.trim()) ?: JsonArray(emptyList())
    }
    else -> JsonArray(emptyList())
}

/**
 * Returns an empty array for blank input, the parsed array for bracketed text that parses as an
 * array, and null otherwise. Malformed JSON inside brackets also gives null, because runCatching
 * swallows the error; e.g. "[1,2]" gives two elements and "1,2" gives null.
 */
internal fun parseJsonArrayLiteral(raw: String): JsonArray? {
    if (raw.isBlank()) return JsonArray(emptyList())
    if (raw.startsWith("[") && raw.endsWith("]")) {
        return runCatching {
            val parsed = Json.parseToJsonElement(raw)
            parsed as? JsonArray
        }.getOrNull()
    }
    return null
}

val ResourceItem.displayTitle: String
    get() {
        val cn = title.trim()
        val en = titleEn.trim()
        // Both titles are joined with one space, e.g. " A " and "B" give "A B".
        if (cn.isNotEmpty() && en.isNotEmpty()) return "$cn $en"
        if (cn.isNotEmpty()) return cn
        if (en.isNotEmpty()) return en
        return "未命名资源"
    }

val ResourceItem.displayImage: String?
    get() = images.firstOrNull()?.takeIf { it.isNotBlank() } ?: coverImage

val ResourcePublisher.readableName: String
    get() = nickname?.takeIf { it.isNotBlank() }
        ?: displayName?.takeIf { it.isNotBlank() }
        ?: username?.takeIf { it.isNotBlank() }
        ?: "未知"

val AppUser.displayName: String
    get() = nickname?.takeIf { it.isNotBlank() } ?: username

fun normalizeResourceCategoryDisplayLabel(raw: String): String {
    val trimmed = raw.trim()
    if (trimmed.isBlank()) return ""
    // Whitespace is stripped before matching, so spaced variants compare equal.
    val compact = trimmed.replace(Regex("\\s+"), "")
    val lowercase = compact.lowercase()
    // Lowercasing lets "MOD" or "Mod" match, and this check runs before the doubling collapse.
    if (compact.contains("模组") || lowercase.contains("mod")) {
        return "附加包"
    }
    // A label repeated twice (e.g. "XX" + "XX") collapses to a single copy
    if (compact.length % 2 == 0) {
        val half = compact.length / 2
        val left = compact.substring(0, half)
        val right = compact.substring(half)
        if (left == right) return left
    }
    return trimmed
}

val PublicUserItem.readableName: String
    get() = nickname?.takeIf { it.isNotBlank() }
        ?: displayName?.takeIf { it.isNotBlank() }
        ?: username?.takeIf { it.isNotBlank() }
        ?: "未知发布者"
