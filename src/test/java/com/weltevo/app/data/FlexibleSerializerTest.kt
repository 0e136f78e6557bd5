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
        assertEquals(listOf(3), json.decodeFromString(s, "\"[{\\\"id\\\":3}]\"").map { it.id })
        assertEquals(emptyList<WallpaperItem>(), json.decodeFromString(s, """{"0":{"id":1}}"""))
        assertEquals(emptyList<WallpaperItem>(), json.decodeFromString(s, "null"))
    }

    @Test
    fun seedRecommendationAcceptsObjectAndFallsBackOnOtherShapes() {
        val s = FlexibleSeedRecommendationSerializer
        assertEquals("村庄", json.decodeFromString(s, """{"summary":"村庄"}""").summary)
        assertEquals(SeedRecommendation(), json.decodeFromString(s, """["x"]"""))
        assertEquals(SeedRecommendation(), json.decodeFromString(s, "null"))
    }
}
