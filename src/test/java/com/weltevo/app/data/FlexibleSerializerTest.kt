/*
 * Checks the lenient serializers. Each accepts its normal JSON shape and also a string holding
 * that JSON. For shapes it does not take, including null, each falls back to an empty list or a
 * default object.
 */
package com.weltevo.app.data

import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Test

class FlexibleSerializerTest {
    private val json = Json { ignoreUnknownKeys = true }

    @Test
    fun wallpaperListAcceptsListJsonTextAndOtherShapes() {
        val s = FlexibleWallpaperItemListSerializer
        assertEquals(listOf(1, 2), json.decodeFromString(s, """[{"id":1},{"id":2}]""").map { it.id })
        // The list arrives as a JSON string, which is parsed again as a list, giving id 3.
        assertEquals(listOf(3), json.decodeFromString(s, "\"[{\\\"id\\\":3}]\"").map { it.id })
        // An object keyed by index is not read as a list and yields an empty list.
        assertEquals(emptyList<WallpaperItem>(), json.decodeFromString(s, """{"0":{"id":1}}"""))
        assertEquals(emptyList<WallpaperItem>(), json.decodeFromString(s, "null"))
    }

    @Test
    fun stringListAcceptsArrayLiteralCommaTextAndNull() {
        val s = FlexibleStringListSerializer
        assertEquals(listOf("a", "b"), json.decodeFromString(s, """["a","b"]"""))
        assertEquals(listOf("a", "b"), json.decodeFromString(s, "\"[\\\"a\\\",\\\"b\\\"]\""))
        // Plain text is split on commas, trimmed and stripped of empty pieces: "a, b,,c" gives a,
        // b and c.
        assertEquals(listOf("a", "b", "c"), json.decodeFromString(s, "\"a, b,,c\""))
        // Text with no comma becomes a one-item list.
        assertEquals(listOf("地图"), json.decodeFromString(s, "\"地图\""))
        assertEquals(emptyList<String>(), json.decodeFromString(s, "null"))
    }

    @Test
    fun resourceListsNormalizeEveryShapeToAList() {
        val s = FlexibleResourceItemListSerializer
        assertEquals(listOf(7), json.decodeFromString(s, """[{"id":7,"type":"地图"}]""").map { it.id })
        assertEquals(listOf(8), json.decodeFromString(s, "\"[{\\\"id\\\":8}]\"").map { it.id })
        assertEquals(emptyList<ResourceItem>(), json.decodeFromString(s, """{"7":{"id":7}}"""))
        assertEquals(emptyList<ResourceItem>(), json.decodeFromString(s, "null"))
    }

    @Test
    fun seedRecommendationAcceptsObjectAndFallsBackOnOtherShapes() {
        val s = FlexibleSeedRecommendationSerializer
        assertEquals("村庄", json.decodeFromString(s, """{"summary":"村庄"}""").summary)
        // An array is not an object, so the default SeedRecommendation comes back.
        assertEquals(SeedRecommendation(), json.decodeFromString(s, """["x"]"""))
        assertEquals(SeedRecommendation(), json.decodeFromString(s, "null"))
    }
}
