/*
 * Opens every tool of Home's tools hub in a launched MainActivity, then checks the skin renderer,
 * the command guide and AI Ask against the stub server. openToolsHub stores the launched app in
 * app, and openTool builds on it. The AI test instead hosts the scaffold content in its own
 * activity, stored in host. settle ends whichever of the two was created and idles for a second.
 * Tools return to the hub through the back dispatcher, and the hub's 种子库 text shows it is back.
 */
package com.weltevo.app.ui

import androidx.activity.ComponentActivity
import androidx.compose.ui.platform.ViewRootForTest
import com.weltevo.app.MainActivity
import com.weltevo.app.click
import com.weltevo.app.clickExactly
import com.weltevo.app.compose
import com.weltevo.app.end
import com.weltevo.app.idle
import com.weltevo.app.launchMainActivity
import com.weltevo.app.mainViewModel
import com.weltevo.app.readyModel
import com.weltevo.app.resetStubWithConsent
import com.weltevo.app.shows
import com.weltevo.app.signIn
import com.weltevo.app.type
import com.weltevo.app.waitForText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class ToolsTest {
    /**
     * Set by openToolsHub; settle ends it only if a test launched the app.
     */
    private var app: ActivityController<MainActivity>? = null
    /**
     * Set only by the AI test, which hosts the scaffold content without launching MainActivity.
     */
    private var host: ActivityController<ComponentActivity>? = null

    @Before
    fun setUp() = resetStubWithConsent()

    /** Ends the activities and lets their last frames run, so no frame of Compose's dispatcher is dropped at the end. */
    @After
    fun settle() {
        app?.end()
        host?.destroy()
        idle(1_000)
    }

    /** Starts the app and opens Home's tools hub from the top bar. */
    private fun openToolsHub(): ViewRootForTest {
        app = launchMainActivity()
        return app!!.get().compose.apply {
            clickExactly("工具")
            waitForText("每日猜词")
        }
    }

    /** Starts the app, opens [tool] from the tools hub and waits for its screen to show [shown]. */
    private fun openTool(tool: String, shown: String) = openToolsHub().apply {
        click(tool)
        waitForText(shown)
    }

    @Test
    fun hubOpensEachToolAfterTheInterstitialCloses() {
        val hub = openToolsHub()
        // Each pair is a tool's label and a text its screen shows once open.
        val tools = listOf(
            "玩家皮肤渲染" to "生成预览", "服务器状态查询" to "开始检测", "基岩版指令图鉴" to "/give",
            "Litematic 蓝图阅读器" to "选择文件", "皮肤编辑器" to "撤销", "每日猜词" to "物品模式",
        )
        for ((tool, shown) in tools) {
            hub.click(tool)
            hub.waitForText(shown)
            // Back returns to the hub; waiting for 种子库 makes sure the hub is showing again before
            // the next tool is tapped.
            app!!.get().onBackPressedDispatcher.onBackPressed()
            hub.waitForText("种子库")
        }
        // The seed library is checked on its own after the loop, with no return to the hub
        // afterwards.
        hub.click("种子库")
        hub.waitForText("出生樱花村")
    }

    @Test
    fun rendererShowsTheImageForAPlayerAndTheServerMessageForAnUnknownOne() {
        val screen = openTool("玩家皮肤渲染", "生成预览")
        screen.type("玩家名或 UUID", "blockfox")
        screen.click("身体")
        screen.click("256px")
        screen.click("生成预览")
        screen.waitForText("BlockFox 的身体")
        // The preview lives in the app's view model; its render type and size come from the 身体 and
        // 256px choices.
        val preview = app!!.get().mainViewModel.uiState.value.playerSkinPreview!!
        assertEquals("body" to 256, preview.renderType to preview.size)
        screen.click("打开图片")
        // Opening the image starts an activity whose data is the preview's download URL.
        assertEquals(preview.downloadUrl, shadowOf(app!!.get()).nextStartedActivity.dataString)

        // An unknown player shows the server's message and removes the previous preview from the
        // screen.
        screen.type("玩家名或 UUID", "Nobody")
        screen.click("生成预览")
        screen.waitForText("未找到玩家「Nobody」的皮肤")
        assertFalse(screen.shows("BlockFox 的身体"))
    }

    @Test
    fun commandsFilterByCategoryAndSearchText() {
        val screen = openTool("基岩版指令图鉴", "/give")
        assertTrue(screen.shows("/structure") && !screen.shows("/data get")) // Bedrock only: the Java command is left out

        // The 世界 category narrows the list to world commands, so /give drops out.
        screen.click("世界")
        assertTrue(screen.shows("/time") && screen.shows("/weather") && !screen.shows("/give"))
        // Search text filters further inside the chosen category, leaving /weather but not /time.
        screen.type("搜索指令", "天气")
        assertTrue(screen.shows("/weather") && !screen.shows("/time"))
        screen.click("/weather")
        assertTrue(screen.shows("示例：/weather clear"))

        // Resetting clears both the category and the search text, bringing back commands from
        // other categories.
        screen.click("重置筛选")
        assertTrue(screen.shows("/give") && screen.shows("/time"))
    }

    @Test
    fun aiAskIsRefusedLoggedOutAnswersLoggedInAndClears() {
        val model = readyModel()
        // No entry of the built app leads to Ask mode: the app's scaffold content shows it.
        host = showScaffoldContent(model, TopInlineMode.Ask)
        val screen = host!!.get().compose.apply { waitForText("发送问题") }
        screen.type("输入你的问题", "钻石剑怎么合成")
        screen.click("发送问题")
        // A logged-out question is refused and adds nothing to the message list.
        screen.waitForText("请先登录后再使用 AI 问答")
        assertTrue(model.uiState.value.aiAskMessages.isEmpty())

        model.signIn()
        screen.type("输入你的问题", "钻石剑怎么合成")
        screen.click("发送问题")
        // The answer starts with the model name in brackets, and the same name is kept in
        // aiAskLastModelName.
        screen.waitForText("【weltevo-stub-1】关于「钻石剑怎么合成」")
        assertEquals("weltevo-stub-1", model.uiState.value.aiAskLastModelName)
        // The model's thinking stays hidden until it is expanded.
        screen.click("展开思考")
        assertTrue(screen.shows("用户问的是"))

        // Clearing empties the message list and removes the earlier question from the screen.
        screen.click("清空对话")
        assertTrue(model.uiState.value.aiAskMessages.isEmpty())
        assertFalse(screen.shows("钻石剑怎么合成"))
    }
}
