/*
 * Launches the full app against the stub server and checks the rankings tab's map list: the first
 * page in rank order, the next page appended when the list is scrolled to its end, and no further
 * page once the end marker shows. setUp resets the stub and deletes cached home payloads. addMap
 * must run before launch, since it edits the stub's shared item list. mapTitles reads titles
 * straight from the view model's state.
 */
package com.weltevo.app.ui.screen

import androidx.compose.ui.semantics.SemanticsActions
import com.weltevo.app.MainActivity
import com.weltevo.app.clickExactly
import com.weltevo.app.compose
import com.weltevo.app.end
import com.weltevo.app.data.LocalDownloadStore
import com.weltevo.app.idle
import com.weltevo.app.idleUntil
import com.weltevo.app.launchMainActivity
import com.weltevo.app.mainViewModel
import com.weltevo.app.node
import com.weltevo.app.nodes
import com.weltevo.app.resetStubWithConsent
import com.weltevo.app.shows
import com.weltevo.app.text
import com.weltevo.app.ui.MainViewModel
import com.weltevo.app.ui.loadMoreRankings
import com.weltevo.stub.ResourceRoutes
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class RankingsTabScreenTest {
    private lateinit var app: ActivityController<MainActivity>

    @Before
    fun setUp() {
        resetStubWithConsent()
        LocalDownloadStore.deleteCachesByPrefix("home_payload")
    }

    @After
    fun tearDown() = app.end()

    /** Adds a map to the stub, a copy of map 1 under another id, title and counts. */
    private fun addMap(id: Int, title: String, downloads: Int, likes: Int) {
        // Map plus keeps every field of item 0 and lets the four given keys replace theirs. The
        // copy is appended last.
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
        // Ids 100..110 with downloads 100 down to 90 rank below the two stub maps in the order
        // A..K. That gives 13 maps: a page of 10, then 3.
        extras.forEachIndexed { i, title -> addMap(100 + i, title, downloads = 100 - i, likes = 0) }
        app = launchMainActivity()
        val root = app.get().compose
        val model = app.get().mainViewModel
        root.clickExactly("排行")
        // A category button reads its word twice: the icon's description and the label.
        root.clickExactly("地图 地图")
        // Robolectric draws no frames, and Compose lays a changed lazy list out only when it draws.
        fun settleUntil(done: () -> Boolean) = idleUntil { root.measureAndLayoutForTest(); done() }
        // Uses the first node that has a ScrollToIndex action and scrolls it to the index just
        // past the last loaded title.
        fun scrollToEnd() = root.nodes().first { SemanticsActions.ScrollToIndex in it.config }
            .config[SemanticsActions.ScrollToIndex].action!!(model.mapTitles().size)
        val ranked = listOf("空岛生存", "村庄跑酷") + extras

        settleUntil { root.shows("2, 村庄跑酷") }
        assertEquals(ranked.take(10), model.mapTitles())
        // The row's merged text reads the rank, the title, then the meta line.
        assertEquals("2, 村庄跑酷, 地图 · 1800 下载 · 95 赞", root.node("2, 村庄跑酷").text())
        scrollToEnd()
        settleUntil { model.mapTitles().size == 13 }
        assertEquals(ranked, model.mapTitles())
        scrollToEnd()
        settleUntil { root.shows("测试地图K") && root.shows("已经到底了") }
        // A direct load after the end keeps the page count at 2 and the list at 13, so no third
        // page is added.
        model.loadMoreRankings("map")
        idle()
        assertEquals(2, model.uiState.value.rankingPages["map"])
        assertEquals(13, model.mapTitles().size)
    }
}
