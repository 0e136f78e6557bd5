/*
 * Covers the navigation drawer: switching Home to the Dungeons 2 topic and back, retrying a failed
 * topic load, listing recently opened pages newest first, and showing the server's announcement.
 * Each test launches MainActivity in setUp and ends it in tearDown. openDrawer reopens the drawer
 * from the top bar each time it is needed.
 */
package com.weltevo.app.ui

import androidx.compose.ui.platform.ViewRootForTest
import com.weltevo.app.MainActivity
import com.weltevo.app.click
import com.weltevo.app.clickExactly
import com.weltevo.app.compose
import com.weltevo.app.end
import com.weltevo.app.idleUntil
import com.weltevo.app.launchMainActivity
import com.weltevo.app.mainViewModel
import com.weltevo.app.resetStubWithConsent
import com.weltevo.app.shows
import com.weltevo.app.texts
import com.weltevo.app.waitForText
import com.weltevo.stub.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class DungeonsDrawerTest {
    /**
     * Launched fresh for each test and ended after it.
     */
    private lateinit var app: ActivityController<MainActivity>

    @Before
    fun setUp() {
        resetStubWithConsent()
        app = launchMainActivity()
    }

    @After
    fun tearDown() = app.end()

    /** Opens the app's drawer from the top bar's menu button. */
    private fun openDrawer(): ViewRootForTest = app.get().compose.apply { click("菜单") }

    @Test
    fun switchingToDungeons2ShowsTheTopicAndBackShowsHomeInItsDiscoverMode() {
        // Home is moved to its 工具 tab first, so that coming back through 我的世界 can be checked to
        // land on the view that lists 像素材质.
        app.get().compose.clickExactly("工具")
        val ui = openDrawer()
        ui.clickExactly("地下城 2")
        ui.waitForText("四人合作的地牢冒险续作")
        // Every listed title from the topic payload must be on screen.
        assertTrue(listOf("地下城 2 专题", "地下城 2 支持跨平台联机吗", "四人协作", "地下城 2 首支预告公布").all(ui::shows))
        openDrawer().clickExactly("我的世界")
        ui.waitForText("像素材质")
        // Neither topic text nor the 工具 tab's content may remain after switching back.
        assertFalse(ui.shows("四人合作的地牢冒险续作") || ui.shows("玩家皮肤渲染"))
    }

    @Test
    fun aFailedTopicLoadShowsTheErrorAndRetryLoadsIt() {
        // Failing this path makes the topic request fail until the list is cleared.
        StubServer.failing += "mobile/minecraft-dungeons-2"
        val ui = openDrawer()
        ui.clickExactly("地下城 2")
        ui.waitForText("专题加载失败，请稍后重试")
        StubServer.failing.clear()
        ui.click("重新加载")
        ui.waitForText("四人合作的地牢冒险续作")
    }

    @Test
    fun recentPagesListNewestFirstAndReopenOnTap() {
        val ui = app.get().compose
        val model = app.get().mainViewModel
        // Each page is opened and closed in turn, so the article is the most recent one.
        for (page in listOf("像素材质", "新手生存指南")) {
            ui.click(page)
            ui.waitForText("返回")
            app.get().onBackPressedDispatcher.onBackPressed()
            ui.waitForText("像素材质")
        }
        openDrawer()
        // The first two texts after the 最近打开 heading are the recent entries; each reads as kind,
        // then title, newest first.
        assertEquals(listOf("文章, 新手生存指南", "资源, 像素材质"), ui.texts().dropWhile { it != "最近打开" }.drop(1).take(2))
        ui.click("资源, 像素材质")
        // The wait needs both the detail state and the back button, so the page has opened and not
        // only loaded.
        idleUntil { model.uiState.value.detailResource?.title == "像素材质" && ui.shows("返回") }
        app.get().onBackPressedDispatcher.onBackPressed()
        ui.waitForText("菜单")
        openDrawer().click("文章, 新手生存指南")
        idleUntil { model.uiState.value.detailArticle?.title == "新手生存指南" && ui.shows("返回") }
    }

    @Test
    fun theDrawerShowsTheServersAnnouncement() {
        // This text comes from the stub's announcement HTML.
        openDrawer().waitForText("欢迎来到麦块迷")
    }
}
