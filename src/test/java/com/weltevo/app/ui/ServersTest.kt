/*
 * Tests Home's Servers mode and the server status tool. Most tests render ServersContent, or the
 * server detail once detail holds a Server, on a plain ComponentActivity. Their model comes from
 * readyModel and has already run a full refresh, so the recommended servers and the full list are
 * in state. The status tool test instead launches MainActivity and walks from the tools hub. After
 * each test the launched app, if any, is ended and queued work is run.
 */
package com.weltevo.app.ui

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import com.weltevo.app.MainActivity
import com.weltevo.app.click
import com.weltevo.app.clickExactly
import com.weltevo.app.compose
import com.weltevo.app.data.LocalDownloadStore
import com.weltevo.app.end
import com.weltevo.app.idle
import com.weltevo.app.idleUntil
import com.weltevo.app.launchMainActivity
import com.weltevo.app.mainViewModel
import com.weltevo.app.readyModel
import com.weltevo.app.resetStubWithConsent
import com.weltevo.app.shows
import com.weltevo.app.texts
import com.weltevo.app.type
import com.weltevo.app.waitForText
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class ServersTest {
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    private val ui get() = activity.compose
    private val detail = mutableStateOf<InAppDetail?>(null)
    private lateinit var model: MainViewModel

    @Before
    fun setUp() {
        resetStubWithConsent()
        // Deleting the home and detail caches makes the list and detail load from the stub.
        LocalDownloadStore.deleteCachesByPrefix("home_payload")
        LocalDownloadStore.deleteCachesByPrefix("detail_")
        model = readyModel()
        // A pull to refresh loads the whole server list with its recommended servers.
        model.refreshAll()
        // Both conditions are needed: recommendations have arrived and the refresh has finished.
        idleUntil { model.uiState.value.run { recommendedServers.isNotEmpty() && !isRefreshing } }
    }

    /**
     * Set only by the status tool test, so flush ends nothing for the others.
     */
    private var app: ActivityController<MainActivity>? = null

    /** Ends the started app (Home's slider timer runs on otherwise) and runs what is left queued. */
    @After
    fun flush() {
        app?.end()
        idle()
    }

    /** Home's Servers mode, and the server detail once one is open, as the app shell hosts them. */
    private fun showServers() = activity.setContent {
        val state = model.uiState.collectAsState()
        // A Server detail takes the list's place, reading the same state.
        if (detail.value is InAppDetail.Server) WelteVoAppServerDetailContent(state, model)()
        else ServersContent(rememberLazyListState(), model, state, detail)
    }

    @Test
    fun listFiltersByVersionAndSortsByPlayers() {
        showServers()
        ui.waitForText("起床战争乐园")
        assertTrue(ui.shows("推荐") && ui.shows("方块生存服"))

        ui.click("排序：热门")
        ui.click("在线人数")
        // Sorting by online players puts the busiest server first.
        idleUntil { model.uiState.value.servers.map { it.name } == listOf("起床战争乐园", "新手村", "方块生存服") }

        ui.click("版本：全部版本")
        ui.click("1.20")
        // Filtering to version 1.20 drops 方块生存服 and keeps the other two in their sorted order.
        idleUntil { !ui.shows("方块生存服") }
        assertEquals(listOf("起床战争乐园", "新手村"), model.uiState.value.servers.map { it.name })
        // The sort and version chips show their choices, and each card shows its players as
        // online/max.
        assertTrue(ui.shows("版本：1.20") && ui.shows("排序：在线人数") && ui.shows("在线 120/150"))
    }

    @Test
    fun detailShowsTheStubsServerAndAReplyIsStored() {
        // Puts the token straight into state, so replying works without going through the sign-in
        // screen.
        val token = runBlocking { model.repository.login("steve", "diamond123") }!!.token
        model._uiState.update { it.copy(authToken = token) }
        showServers()
        ui.waitForText("方块生存服")
        ui.click("方块生存服")
        ui.waitForText("服务器很稳定，延迟低")
        // The detail shows the address with its port, players as online/max, mode, owner, and
        // uptime line from the stub.
        assertTrue(
            listOf("play.survival.example:19132", "86 / 200", "生存", "史蒂夫", "123456", "纯净生存，欢迎加入", "在线率 66.7%", "08-19　离线")
                .all(ui::shows),
        )

        ui.click("回复")
        ui.type("发一条评论", "我也常来")
        ui.click("发表回复")
        // The editor empties and the reloaded comments show the reply under its thread.
        idleUntil { model.uiState.value.detailServerComments.single().replies.isNotEmpty() }
        ui.waitForText("评论已发布")
        assertEquals(listOf("我也常来"), model.uiState.value.detailServerComments.single().replies.map { it.content })
        // A single match shows that the emptied editor no longer holds the text and that the reply
        // is drawn once.
        assertEquals(1, ui.texts().count { it.contains("我也常来") })
    }

    @Test
    fun statusToolShowsAnOnlineServersPlayersAndAnUnknownAddressAsOffline() {
        app = launchMainActivity()
        val ui = app!!.get().compose
        // Matches the label 工具 exactly when opening the tools hub.
        ui.clickExactly("工具")
        ui.waitForText("服务器状态查询")
        ui.click("服务器状态查询")
        ui.waitForText("开始检测")
        ui.type("服务器地址", "play.survival.example:19132")
        // Choosing 基岩版 is sent as the edition and comes back as "bedrock" in the result.
        ui.click("基岩版")
        ui.click("开始检测")
        ui.waitForText("玩家 86 / 200")
        assertTrue(listOf("在线", "版本：1.21", "纯净生存", "主机：play.survival.example:19132").all(ui::shows))
        assertEquals("bedrock", app!!.get().mainViewModel.uiState.value.serverStatusResult?.edition)

        ui.type("服务器地址", "unknown.example")
        ui.click("开始检测")
        ui.waitForText("离线")
        // An unknown address shows as offline, with no player line, while its address stays on
        // screen.
        assertTrue(!ui.shows("玩家 ") && ui.shows("unknown.example"))

        ui.click("清空结果")
        // Clearing removes the result, including its offline status.
        assertTrue(!ui.shows("离线"))
    }
}
