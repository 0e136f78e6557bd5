/*
 * Turns raw image references into absolute URLs and rewrites them into thumbnail file URLs. Both
 * thumbnail builders first pass their input through absoluteUrl. They return that absolute URL
 * unchanged when the path is outside their directory, already carries a thumbnail suffix, or has
 * no usable base name. The site base goes through withHostSetting on every access, so a host
 * property set at runtime applies to later calls.
 */
package com.weltevo.app.data

import android.net.Uri
import kotlin.text.Regex
import kotlin.text.RegexOption

/**
 * This is a getter, so the host property is read again on each use.
 */
internal val SITE_BASE: String get() = withHostSetting("https://www.app-site.example")
private val RESOURCE_THUMB_SUFFIX_PATTERN = Regex("_thumb_\\d+x\\d+\\.webp$", RegexOption.IGNORE_CASE)
private val ENCYCLOPEDIA_BIOME_THUMB_SUFFIX_PATTERN =
    Regex("_thumb_app_(?:grid|detail)_v1\\.webp$", RegexOption.IGNORE_CASE)
private const val ENCYCLOPEDIA_BIOME_GRID_THUMB_SUFFIX = "_thumb_app_grid_v1.webp"
private const val ENCYCLOPEDIA_BIOME_DETAIL_THUMB_SUFFIX = "_thumb_app_detail_v1.webp"

/**
 * Example: "img/a.png" becomes SITE_BASE + "/img/a.png"; null or blank input gives null.
 */
fun absoluteUrl(raw: String?): String? {
    if (raw.isNullOrBlank()) return null
    return when {
        raw.startsWith("http://") || raw.startsWith("https://") -> raw
        raw.startsWith("//") -> "https:$raw"
        raw.startsWith("/") -> "$SITE_BASE$raw"
        else -> "$SITE_BASE/$raw"
    }
}

fun buildResource2xThumbUrl(
    raw: String?,
    displayWidth: Int,
    displayHeight: Int,
): String? {
    val absolute = absoluteUrl(raw) ?: return null
    // If parsing throws, the absolute URL is returned rather than null.
    val parsed = runCatching { Uri.parse(absolute) }.getOrNull() ?: return absolute
    val path = parsed.path?.trim().orEmpty()
    if (!path.startsWith("/uploads/")) return absolute

    val currentFileName = path.substringAfterLast('/')
    // Names that are already thumbnails are returned as they are, so repeated calls never stack
    // suffixes.
    if (RESOURCE_THUMB_SUFFIX_PATTERN.containsMatchIn(currentFileName)) return absolute

    // A name without a dot is kept whole; ".jpg" gives a blank base and is skipped.
    val baseName = currentFileName.substringBeforeLast('.', currentFileName)
    if (baseName.isBlank()) return absolute

    // Thumbnails are requested at twice the display size, capped at 4096 px per side.
    val targetWidth = (displayWidth.coerceAtLeast(1) * 2).coerceAtMost(4096)
    val targetHeight = (displayHeight.coerceAtLeast(1) * 2).coerceAtMost(4096)
    // Example: /uploads/a/b.jpg at 150x100 becomes /uploads/a/b_thumb_300x200.webp; a zero or
    // negative size becomes 2.
    val thumbFileName = "${baseName}_thumb_${targetWidth}x${targetHeight}.webp"
    val parentPath = path.substringBeforeLast('/', "")
    val nextPath = if (parentPath.isBlank()) "/$thumbFileName" else "$parentPath/$thumbFileName"

    // Query and fragment are dropped, so the result keeps only the scheme, the host and the new
    // path.
    return parsed.buildUpon()
        .path(nextPath)
        .clearQuery()
        .fragment(null)
        .build()
        .toString()
}

fun buildEncyclopediaBiomeThumbUrl(
    raw: String?,
    variant: EncyclopediaBiomeThumbVariant,
): String? {
    val absolute = absoluteUrl(raw) ?: return null
    val parsed = runCatching { Uri.parse(absolute) }.getOrNull() ?: return absolute
    val path = parsed.path?.trim().orEmpty()
    // Only biome images are rewritten, and the variant picks a fixed grid or detail suffix instead
    // of computed sizes.
    if (!path.startsWith("/assets/images/encyclopedia/biomes/")) return absolute

    val currentFileName = path.substringAfterLast('/')
    if (ENCYCLOPEDIA_BIOME_THUMB_SUFFIX_PATTERN.containsMatchIn(currentFileName)) return absolute

    val baseName = currentFileName.substringBeforeLast('.', currentFileName)
    if (baseName.isBlank()) return absolute

    val suffix = when (variant) {
        EncyclopediaBiomeThumbVariant.Grid -> ENCYCLOPEDIA_BIOME_GRID_THUMB_SUFFIX
        EncyclopediaBiomeThumbVariant.Detail -> ENCYCLOPEDIA_BIOME_DETAIL_THUMB_SUFFIX
    }
    val thumbFileName = "$baseName$suffix"
    val parentPath = path.substringBeforeLast('/', "")
    val nextPath = if (parentPath.isBlank()) "/$thumbFileName" else "$parentPath/$thumbFileName"

    return parsed.buildUpon()
        .path(nextPath)
        .clearQuery()
        .fragment(null)
        .build()
        .toString()
}

/**
 * With the `weltevo.host` system property set (e.g. "http://127.0.0.1:8123"), [url]'s scheme and
 * host are replaced by it, so runs and tests reach a local server; unset, [url] is returned as is.
 */
internal fun withHostSetting(url: String): String {
    val host = System.getProperty("weltevo.host")?.trimEnd('/')?.takeIf { it.isNotBlank() } ?: return url
    val rest = url.substringAfter("://")
    return host + rest.substring(rest.indexOf('/').takeIf { it >= 0 } ?: rest.length)
}
