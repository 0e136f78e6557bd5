package com.weltevo.app.ui.screen

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.SemanticsActions
import com.weltevo.app.compose
import com.weltevo.app.data.LocalDownloadStore
import com.weltevo.app.idle
import com.weltevo.app.idleUntil
import com.weltevo.app.node
import com.weltevo.app.nodes
import com.weltevo.app.readyModel
import com.weltevo.app.resetStubWithConsent
import com.weltevo.app.shows
import com.weltevo.app.text
import com.weltevo.app.ui.MainViewModel
import com.weltevo.app.ui.RankingsTabContent
import com.weltevo.app.ui.ensureRankingCategoryLoaded
import com.weltevo.app.ui.loadMoreRankings
import com.weltevo.stub.ResourceRoutes
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RankingsTabScreenTest {
    @Before
    fun setUp() {
        resetStubWithConsent()
        LocalDownloadStore.deleteCachesByPrefix("home_payload")
    }

    /** Adds a map to the stub, a copy of map 1 under another id, title and counts. */
    private fun addMap(id: Int, title: String, downloads: Int, likes: Int) {
        ResourceRoutes.items += JsonObject(
            ResourceRoutes.items[0] + mapOf(
                "id" to JsonPrimitive(id),
                "title" to JsonPrimitive(title),
                "downloads" to JsonPrimitive(downloads),
                "likes_count" to JsonPrimitive(likes),
            ),
        )
    }

    private fun MainViewModel.mapTitles() = uiState.value.rankingData.maps.items.map { it.title }

    @Test
    fun mapsShowTheFirstPageInRankOrderAndAppendTheNextPageAtTheEnd() {
        val extras = ('A'..'K').map { "测试地图$it" }
        extras.forEachIndexed { i, title -> addMap(100 + i, title, downloads = 100 - i, likes = 0) }
        val model = readyModel()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            val state by model.uiState.collectAsState()
            // One list state a category: maps, mods, skins, resource packs, shaders.
            RankingsTabContent(
                state, model, rememberLazyListState(), rememberLazyListState(), rememberLazyListState(), rememberLazyListState(),
                rememberLazyListState(), RankingPage.Maps.ordinal, {}, mutableStateOf(null), mutableStateOf(null),
            )
        }
        val root = activity.compose
        // Robolectric draws no frames, and Compose lays a changed lazy list out only when it draws.
        fun settleUntil(done: () -> Boolean) = idleUntil { root.measureAndLayoutForTest(); done() }
        fun scrollToEnd() = root.nodes().first { SemanticsActions.ScrollToIndex in it.config }
            .config[SemanticsActions.ScrollToIndex].action!!(model.mapTitles().size)
        val ranked = listOf("空岛生存", "村庄跑酷") + extras

        settleUntil { root.shows("村庄跑酷") }
        assertEquals(ranked.take(10), model.mapTitles())
        assertEquals("2, 村庄跑酷, 地图 · 1800 下载 · 95 赞", root.node("村庄跑酷").text())
        scrollToEnd()
        settleUntil { model.mapTitles().size == 13 }
        assertEquals(ranked, model.mapTitles())
        scrollToEnd()
        settleUntil { root.shows("测试地图K") && root.shows("已经到底了") }
        model.loadMoreRankings("map")
        idle()
        assertEquals(2, model.uiState.value.rankingPages["map"])
        assertEquals(13, model.mapTitles().size)
    }

    @Test
    fun aDownloadRecordedThroughTheStubMovesThatResourceUp() {
        addMap(100, "测试地图", downloads = 1800, likes = 95)
        val model = readyModel()
        model.ensureRankingCategoryLoaded("map")
        idleUntil { model.mapTitles().size == 3 }
        assertEquals(listOf("空岛生存", "村庄跑酷", "测试地图"), model.mapTitles())
        ResourceRoutes.recordDownload(100)
        model.refreshAll()
        idleUntil { model.mapTitles() == listOf("空岛生存", "测试地图", "村庄跑酷") }
    }
}
