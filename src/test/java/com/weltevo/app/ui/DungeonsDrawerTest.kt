package com.weltevo.app.ui

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.unit.dp
import com.weltevo.app.click
import com.weltevo.app.compose
import com.weltevo.app.idle
import com.weltevo.app.idleUntil
import com.weltevo.app.readyModel
import com.weltevo.app.resetStubWithConsent
import com.weltevo.app.texts
import com.weltevo.app.ui.screen.MinecraftDungeons2TopicScreen
import com.weltevo.app.waitForText
import com.weltevo.stub.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class DungeonsDrawerTest {
    private val world = mutableStateOf(ContentWorld.Minecraft)
    private val topInlineMode = mutableStateOf(TopInlineMode.Ranking)
    private val encyclopediaType = mutableStateOf<String?>(null)
    private val encyclopediaSlug = mutableStateOf<String?>(null)
    private val detail = mutableStateOf<InAppDetail?>(null)
    private val currentTab = mutableStateOf(BottomTab.Mine)
    private val tabs = BottomTab.entries.toList()
    private lateinit var model: MainViewModel

    @Before
    fun setUp() {
        resetStubWithConsent()
    }

    /** Runs the frame a test's last change asked for, which a later test's looper would never run. */
    @After
    fun tearDown() = idle()

    /**
     * The drawer's world switch, announcement and recent pages above Home, as the drawer sheet
     * holds them: the Dungeons 2 world shows the topic page (as MinecraftDungeons2TopicContent
     * passes it), the Minecraft world the tab pager.
     */
    private fun openDrawer(): ComponentActivity {
        model = readyModel()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            val state = model.uiState.collectAsState()
            val scope = rememberCoroutineScope()
            val drawerState = rememberDrawerState(DrawerValue.Open)
            val pagerState = rememberPagerState { tabs.size }
            val haptic = LocalHapticFeedback.current
            val onWorldChange = remember {
                SelectContentWorldAction(haptic, model, scope, world, topInlineMode, encyclopediaType, encyclopediaSlug, tabs, pagerState, detail, currentTab, drawerState)
            }
            Column {
                ContentWorldSwitcher(world.value, onWorldChange)
                AnnouncementContent(state)
                Column(Modifier.height(300.dp)) {
                    RecentOpenedContent(topInlineMode, tabs, pagerState, scope, model, encyclopediaType, encyclopediaSlug, drawerState, state, detail, currentTab)
                }
                if (world.value == ContentWorld.MinecraftDungeons2) {
                    val s = state.value
                    MinecraftDungeons2TopicScreen(s.minecraftDungeons2Topic, s.minecraftDungeons2Loading, s.minecraftDungeons2ErrorMessage, { model.loadMinecraftDungeons2Topic(force = true) }, {})
                } else {
                    HorizontalPager(pagerState) { Text("${tabs[it].title}页") }
                }
            }
        }
        idleUntil { activity.compose.texts().isNotEmpty() }
        return activity
    }

    @Test
    fun switchingToDungeons2ShowsTheTopicAndBackShowsHome() {
        val ui = openDrawer().compose
        ui.click("地下城 2")
        ui.waitForText("四人合作的地牢冒险续作")
        assertEquals(listOf(true, true, true), listOf("地下城 2 支持跨平台联机吗", "四人协作", "地下城 2 首支预告公布").map { q -> ui.texts().any { q in it } })
        assertEquals(listOf(BottomTab.Home, TopInlineMode.Discover), listOf(currentTab.value, topInlineMode.value))
        ui.click("我的世界")
        ui.waitForText("首页页")
        assertEquals(ContentWorld.Minecraft, world.value)
        assertFalse(ui.texts().any { "四人合作" in it })
    }

    @Test
    fun aFailedTopicLoadShowsTheErrorAndRetryLoadsIt() {
        StubServer.failing += "mobile/minecraft-dungeons-2"
        val ui = openDrawer().compose
        ui.click("地下城 2")
        ui.waitForText("专题加载失败，请稍后重试")
        StubServer.failing.clear()
        ui.click("重新加载")
        ui.waitForText("四人合作的地牢冒险续作")
    }

    @Test
    fun recentPagesListNewestFirstAndReopenOnTap() {
        val ui = openDrawer().compose
        model.recordPageOpen("像素材质", "resource", "1")
        idleUntil { model.uiState.value.recentPageOpens.firstOrNull()?.title == "像素材质" }
        Thread.sleep(5)
        model.recordPageOpen("新手生存指南", "article", "guide-101")
        ui.waitForText("新手生存指南")
        assertEquals(listOf("文章, 新手生存指南", "资源, 像素材质"), ui.texts().filter { "新手生存指南" in it || "像素材质" in it }.take(2))
        ui.click("像素材质")
        assertEquals(InAppDetail.Resource(1), detail.value)
        ui.click("新手生存指南")
        assertEquals(InAppDetail.Article("guide-101"), detail.value)
    }

    @Test
    fun theDrawerShowsTheServersAnnouncement() {
        openDrawer().compose.waitForText("欢迎来到麦块迷")
    }
}
