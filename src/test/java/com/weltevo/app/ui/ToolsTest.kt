package com.weltevo.app.ui

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.weltevo.app.ads.PangleInterstitialFullAdManager
import com.weltevo.app.ads.PangleSdkInitializer
import com.weltevo.app.click
import com.weltevo.app.compose
import com.weltevo.app.idle
import com.weltevo.app.idleUntil
import com.weltevo.app.resetStubWithConsent
import com.weltevo.app.shows
import com.weltevo.app.signIn
import com.weltevo.app.type
import com.weltevo.app.ui.screen.AiAskToolScreen
import com.weltevo.app.ui.screen.MinecraftCommandsToolScreen
import com.weltevo.app.ui.screen.PlayerSkinToolScreen
import com.weltevo.app.ui.screen.ToolsHubScreen
import com.weltevo.app.waitForText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class ToolsTest {
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    private lateinit var model: MainViewModel

    @Before
    fun setUp() {
        resetStubWithConsent()
        model = MainViewModel()
    }

    /** Empties the window and lets its last frames run, so no frame of Compose's dispatcher is dropped at the end. */
    @After
    fun settle() {
        activity.setContent {}
        idle(1_000)
    }

    @Test
    fun hubOpensEachToolAfterTheInterstitialClosesAndAfterAFailedOne() {
        TTAdSdk.failingCodeIds.clear()
        PangleInterstitialFullAdManager.onHostDestroyed()
        PangleSdkInitializer.initializeAfterConsent(activity)
        idle()
        val detail = mutableStateOf<InAppDetail?>(null)
        // The openers as the Home tools tab builds them.
        activity.setContent {
            ToolsHubScreen(
                onOpenPlayerSkin = { openTool(activity) { detail.value = InAppDetail.PlayerSkinTool } },
                onOpenServerStatus = { openTool(activity) { detail.value = InAppDetail.ServerStatusTool } },
                onOpenMinecraftCommands = { openTool(activity) { detail.value = InAppDetail.MinecraftCommandsTool } },
                onOpenLitematicReader = { openTool(activity) { detail.value = InAppDetail.LitematicReaderTool } },
                onOpenSeeds = {},
                onOpenSkinEditor = { openTool(activity) { detail.value = InAppDetail.SkinEditorTool() } },
                onOpenWordle = wordleToolOpener(MinecraftWordleViewModel(), detail, activity),
            )
        }
        idle()
        val routes = mapOf(
            "玩家皮肤渲染" to InAppDetail.PlayerSkinTool::class,
            "服务器状态查询" to InAppDetail.ServerStatusTool::class,
            "基岩版指令图鉴" to InAppDetail.MinecraftCommandsTool::class,
            "Litematic 蓝图阅读器" to InAppDetail.LitematicReaderTool::class,
            "皮肤编辑器" to InAppDetail.SkinEditorTool::class,
            "每日猜词" to InAppDetail.MinecraftWordleHub::class,
        )
        for ((title, route) in routes) {
            detail.value = null
            activity.compose.click(title)
            idleUntil { detail.value != null }
            assertEquals(route, detail.value!!::class)
        }

        PangleInterstitialFullAdManager.onHostDestroyed() // drops the ad preloaded after the last close
        TTAdSdk.failingCodeIds += "YOUR_INTERSTITIAL_CODE_ID"
        detail.value = null
        activity.compose.click("玩家皮肤渲染")
        idleUntil { detail.value != null }
        assertEquals(InAppDetail.PlayerSkinTool, detail.value)
    }

    @Test
    fun rendererShowsTheImageForAPlayerAndTheServerMessageForAnUnknownOne() {
        activity.setContent {
            val state = model.uiState.collectAsState().value
            PlayerSkinToolScreen(
                loading = state.playerSkinLoading,
                result = state.playerSkinPreview,
                errorMessage = state.playerSkinErrorMessage,
                onGenerate = { identifier, renderType, size, noHelm, direction -> model.generatePlayerSkin(identifier, renderType, size, noHelm, direction) },
                onClear = { model.clearPlayerSkinResult() },
                onOpenImage = PlayerSkinOpenAction(activity),
            )
        }
        idle()
        val screen = activity.compose
        screen.type("玩家名或 UUID", "blockfox")
        screen.click("身体")
        screen.click("256px")
        screen.click("生成预览")
        screen.waitForText("BlockFox 的身体")
        val preview = model.uiState.value.playerSkinPreview!!
        assertEquals("body" to 256, preview.renderType to preview.size)
        screen.click("打开图片")
        assertEquals(preview.downloadUrl, shadowOf(activity).nextStartedActivity.dataString)

        screen.type("玩家名或 UUID", "Nobody")
        screen.click("生成预览")
        screen.waitForText("未找到玩家「Nobody」的皮肤")
        assertFalse(screen.shows("BlockFox 的身体"))
    }

    @Test
    fun commandsFilterByCategoryAndSearchText() {
        activity.setContent {
            val state = model.uiState.collectAsState().value
            MinecraftCommandsToolScreen(state.commandLoading, state.commandCategories, state.commandItems, state.commandErrorMessage) { q, category, edition ->
                model.loadMinecraftCommands(q, category, edition)
            }
        }
        model.loadMinecraftCommands(edition = "bedrock")
        val screen = activity.compose
        screen.waitForText("/give")
        assertTrue(screen.shows("/structure") && !screen.shows("/data get")) // Bedrock only: the Java command is left out

        screen.click("世界")
        assertTrue(screen.shows("/time") && screen.shows("/weather") && !screen.shows("/give"))
        screen.type("搜索指令", "天气")
        assertTrue(screen.shows("/weather") && !screen.shows("/time"))
        screen.click("/weather")
        assertTrue(screen.shows("示例：/weather clear"))

        screen.click("重置筛选")
        assertTrue(screen.shows("/give") && screen.shows("/time"))
    }

    @Test
    fun aiAskIsRefusedLoggedOutAnswersLoggedInAndClears() {
        activity.setContent {
            val state = model.uiState.collectAsState().value
            AiAskToolScreen(state.aiAskLoading, state.aiAskMessages, state.aiAskErrorMessage, { model.submitAiAskQuestion(it) }, { model.clearAiAskConversation() })
        }
        val screen = activity.compose
        screen.type("输入你的问题", "钻石剑怎么合成")
        screen.click("发送问题")
        screen.waitForText("请先登录后再使用 AI 问答")
        assertTrue(model.uiState.value.aiAskMessages.isEmpty())

        model.signIn()
        screen.type("输入你的问题", "钻石剑怎么合成")
        screen.click("发送问题")
        screen.waitForText("【weltevo-stub-1】关于「钻石剑怎么合成」")
        assertEquals("weltevo-stub-1", model.uiState.value.aiAskLastModelName)
        screen.click("展开思考")
        assertTrue(screen.shows("用户问的是"))

        screen.click("清空对话")
        assertTrue(model.uiState.value.aiAskMessages.isEmpty())
        assertFalse(screen.shows("钻石剑怎么合成"))
    }
}
