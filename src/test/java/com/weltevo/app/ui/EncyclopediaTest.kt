package com.weltevo.app.ui

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import com.weltevo.app.click
import com.weltevo.app.compose
import com.weltevo.app.idle
import com.weltevo.app.idleUntil
import com.weltevo.app.resetStubWithConsent
import com.weltevo.app.texts
import com.weltevo.app.ui.screen.EncyclopediaScreen
import com.weltevo.app.waitForText
import com.weltevo.stub.StubServer
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class EncyclopediaTest {
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    private lateinit var model: MainViewModel
    private lateinit var open: (String, String, String) -> Unit

    @Before
    fun setUp() {
        resetStubWithConsent()
        model = MainViewModel()
        // The encyclopedia tab as the scaffold joins it: its own type/slug state, openEncyclopediaEntry, clear on back.
        activity.setContent {
            val state = model.uiState.collectAsState().value
            val type = remember { mutableStateOf<String?>(null) }
            val slug = remember { mutableStateOf<String?>(null) }
            val pagerState = rememberPagerState { 1 }
            val scope = rememberCoroutineScope()
            val mode = remember { mutableStateOf(TopInlineMode.Encyclopedia) }
            val detail = remember { mutableStateOf<InAppDetail?>(null) }
            val tab = remember { mutableStateOf(BottomTab.Home) }
            open = { t, s, title -> openEncyclopediaEntry(model, listOf(BottomTab.Home), pagerState, scope, mode, detail, tab, type, slug, t, s, title) }
            EncyclopediaScreen(
                indexes = state.encyclopediaIndexes,
                loadingTypes = state.encyclopediaLoadingTypes,
                errorMessages = state.encyclopediaErrorMessages,
                activeType = type.value,
                activeSlug = slug.value,
                detailPayload = state.encyclopediaDetail,
                detailLoading = state.encyclopediaDetailLoading,
                detailError = state.encyclopediaDetailErrorMessage,
                loadIndex = { t, refresh -> model.loadEncyclopediaIndex(t, refresh) },
                openEntry = open,
                clearEntry = {
                    type.value = null
                    slug.value = null
                    model.clearEncyclopediaDetail()
                },
            )
        }
        activity.compose.waitForText("共 14 条")
    }

    @Test
    fun indexPagesToItsSecondPage() {
        val screen = activity.compose
        assertTrue(screen.texts().any { "僵尸" in it })
        assertFalse(screen.texts().any { "幻翼" in it })
        screen.click("2")
        screen.waitForText("幻翼")
        assertFalse(screen.texts().any { "僵尸" in it })
    }

    @Test
    fun entryShowsSectionsAndTableThenARelatedEntryOpensItsOwnPageAndBackReturnsToTheIndex() {
        val screen = activity.compose
        screen.click("僵尸")
        screen.waitForText("僵尸在亮度为零的地方成群生成。")
        assertTrue(screen.texts().containsAll(listOf("生命值：20", "生成", "• 主世界地表的夜晚", "变种", "掉落物", "物品", "腐肉", "0-2", "铁锭", "稀有")))
        screen.click("尸壳")
        screen.waitForText("尸壳的攻击会造成饥饿效果。")
        assertFalse(screen.texts().any { "掉落物" in it })
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        screen.waitForText("共 14 条")
    }

    @Test
    fun unknownSlugShowsTheStateCardErrorAndRetryLoadsOnceTheServerAnswers() {
        val screen = activity.compose
        open("mobs", "herobrine", "Herobrine")
        screen.waitForText("百科详情暂时无法读取")
        assertTrue(screen.texts().any { "重新加载" in it })

        StubServer.failing += "encyclopedia/mobs/creeper"
        open("mobs", "creeper", "苦力怕")
        idleUntil { !model.uiState.value.encyclopediaDetailLoading }
        idle()
        assertTrue(screen.texts().any { "百科详情暂时无法读取" in it })
        StubServer.failing.clear()
        screen.click("重新加载")
        screen.waitForText("Creeper")
    }
}
