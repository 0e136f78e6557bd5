/*
 * Derives display values for wallpaper items and coerces loosely typed JSON into arrays. cardImage
 * prefers covers, then previewImage; normalizeWallpaperArray passes string content to a strict
 * literal parser.
 */
package com.weltevo.app.data

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive

val WallpaperItem.previewImage: String?
    get() {
        // Media fields come first; blank strings are skipped like nulls.
        return mediaUrl?.takeIf { it.isNotBlank() }
            ?: mediaPath?.takeIf { it.isNotBlank() }
            ?: coverUrl?.takeIf { it.isNotBlank() }
            ?: coverImage?.takeIf { it.isNotBlank() }
    }

val WallpaperItem.cardImage: String?
    get() {
        return coverUrl?.takeIf { it.isNotBlank() }
            ?: coverImage?.takeIf { it.isNotBlank() }
            ?: previewImage
    }

val WallpaperItem.aspectRatioValue: Float
    get() {
        return if (width > 0 && height > 0) {
            // Real dimensions win, e.g. 1080 by 1920 gives 0.5625; both must be positive.
            width.toFloat() / height.toFloat()
        } else if (previewAspectRatio > 0f) {
            previewAspectRatio
        } else if (deviceType == "mobile") {
            // Mobile items without any usable size; others default to 16:9.
            0.45f
        } else {
            16f / 9f
        }
    }

// Accepts a real JSON array or a string holding an array literal; anything else becomes an empty array.
internal fun normalizeWallpaperArray(element: JsonElement): JsonElement {
    return when (element) {
        is JsonArray -> element
        is JsonPrimitive -> {
            // Numbers and booleans become empty arrays.
            if (!element.isString) JsonArray(emptyList())
            else parseWallpaperJsonArrayLiteral(element.content.trim()) ?: JsonArray(emptyList())
        }
        else -> JsonArray(emptyList())
    }
}

private fun parseWallpaperJsonArrayLiteral(raw: String): JsonArray? {
    if (raw.isBlank()) return JsonArray(emptyList())
    // Unbracketed or unparsable text gives null, which normalizeWallpaperArray turns into an empty
    // array.
    if (!raw.startsWith("[") || !raw.endsWith("]")) return null
    return runCatching { Json.parseToJsonElement(raw) }.getOrNull() as? JsonArray
}
