/*
 * Runs the Minecraft Wordle hub end to end under Robolectric against the stub routes. Each test
 * launches MainActivity, goes from Home's tools hub into the hub, then checks both the Compose
 * text and the activity's own MinecraftWordleViewModel state. openHub must run first in every
 * test, because it assigns app, which the wordle getter and tearDown both read. The auth session
 * is cleared before each test and again after the activity ends, so a session saved by one test
 * never reaches the next.
 */
package com.weltevo.app.ui

import androidx.compose.ui.platform.ViewRootForTest
import androidx.lifecycle.ViewModelProvider
import com.weltevo.app.MainActivity
import com.weltevo.app.click
import com.weltevo.app.clickExactly
import com.weltevo.app.compose
import com.weltevo.app.end
import com.weltevo.app.data.LocalDownloadStore
import com.weltevo.app.data.WelteVoRepository
import com.weltevo.app.dialog
import com.weltevo.app.idleUntil
import com.weltevo.app.launchMainActivity
import com.weltevo.app.node
import com.weltevo.app.resetStubWithConsent
import com.weltevo.app.shows
import com.weltevo.app.type
import com.weltevo.app.waitForText
import com.weltevo.stub.WordleRoutes
import kotlinx.coroutines.runBlocking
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
@Config(qualifiers = "w411dp-h1600dp")
class MinecraftWordleTest {
    /**
     * Assigned only by openHub. tearDown calls end on it, so each test has to open the hub before
     * it finishes.
     */
    private lateinit var app: ActivityController<MainActivity>

    /** The activity's own Wordle view model, as WelteVoApp takes it. */
    private val wordle get() = ViewModelProvider(app.get().viewModelStore, ViewModelProvider.NewInstanceFactory())[MinecraftWordleViewModel::class.java]

    @Before
    fun setUp() {
        // Runs before each test so that each one starts from the same stub state. The daily test
        // changes WordleRoutes' answers through it.
        resetStubWithConsent()
        // With no saved session, the hub opens signed out unless a test saves a session itself
        // before launch.
        LocalDownloadStore.clearAuthSession()
    }

    @After
    fun tearDown() {
        // The activity is ended before the session is cleared again, so nothing it saves while
        // closing survives into the next test.
        app.end()
        LocalDownloadStore.clearAuthSession()
    }

    /** Starts the app and opens the Wordle hub from Home's tools hub, its modes shown. */
    private fun openHub(): ViewRootForTest {
        app = launchMainActivity()
        return app.get().compose.apply {
            clickExactly("工具")
            waitForText("每日猜词")
            click("每日猜词")
            // A mode name only appears once the hub has its modes, so callers act on a loaded hub.
            waitForText("双重生物模式")
        }
    }

    /** Opens practice from the hub and picks [mode] in its sheet. */
    private fun ViewRootForTest.startPractice(mode: String) {
        click("练习模式")
        // The mode picker is its own dialog window, so its nodes are reached through dialog and
        // not through the activity's root.
        val sheet = dialog
        sheet.waitForText("选择练习模式")
        sheet.click(mode)
        // 查看答案 appears only in a practice game, and the first test checks it is absent from a
        // daily game, so it marks practice as open.
        waitForText("查看答案")
    }

    @Test
    fun hubListsServerModesAndOpensGamesAndRules() {
        val hub = openHub()
        // The three mode cards must all be present before any of them is tapped.
        assertTrue(listOf("物品模式", "方块模式", "生物模式").all(hub::shows))
        hub.click("物品模式")
        hub.waitForText("搜索物品")
        assertFalse(hub.shows("查看答案"))
        // Back from the daily game returns to the hub, which is confirmed by waiting for its 积分规则
        // entry.
        app.get().onBackPressedDispatcher.onBackPressed()
        hub.waitForText("积分规则")
        hub.startPractice("物品模式")
        // The practice pick reaches the view model as the pair (mode "items", practiceMode true),
        // and both parts are checked at once.
        assertEquals("items" to true, wordle.uiState.value.game.run { mode to practiceMode })
        app.get().onBackPressedDispatcher.onBackPressed()
        hub.waitForText("积分规则")
        hub.click("积分规则")
        hub.waitForText("第 3 次答对")
    }

    @Test
    fun dailyGameGivesFeedbackScoresTheWinAndSubmitsIt() {
        // Logs in through the repository against the stub before the app launches, so the later
        // win is submitted under this account's display name, which the 已以 史蒂夫 的名义提交排行榜 wait
        // expects.
        val token = runBlocking { WelteVoRepository().login("steve", "diamond123")!!.token }
        LocalDownloadStore.saveAuthSession(token, "steve", "史蒂夫", null, Long.MAX_VALUE)
        val root = openHub()
        root.click("物品模式")
        root.waitForText("搜索物品")
        // The answer can only be fixed after the game has loaded its puzzle id. The stub's answer
        // for exactly this puzzle is then set to golden_apple, and every guess is judged against
        // it.
        val puzzleId = wordle.uiState.value.game.puzzleId
        WordleRoutes.setAnswers(puzzleId, listOf("golden_apple"))

        root.type("搜索物品", "剑")
        // Yesterday's answer, shown above the field, can itself be a sword, so the wait is for the list.
        idleUntil { wordle.uiState.value.game.suggestions.isNotEmpty() }
        // Suggestions for 剑 come back in this order: diamond sword first, then iron sword.
        assertEquals(listOf("diamond_sword", "iron_sword"), wordle.uiState.value.game.suggestions.map { it.slug })

        // 末影珍珠 (杂项, 16, 普通, 传送+合成) against 金苹果 (食物, 64, 稀有, 食用+合成).
        root.type("搜索物品", "末影")
        root.waitForText("末影珍珠")
        root.click("末影珍珠")
        root.click("提交猜测")
        root.waitForText("传送、合成")
        // One feedback row, four statuses. Category and rarity differ (none). The answer's stack
        // of 64 exceeds the guess's 16 (higher). The uses share only 合成 (partial).
        assertEquals(listOf("none", "higher", "none", "partial"), wordle.uiState.value.game.rows.single().feedback.map { it.status })

        root.type("搜索物品", "金苹")
        root.waitForText("金苹果")
        root.click("金苹果")
        root.click("提交猜测")
        root.waitForText("已以 史蒂夫 的名义提交排行榜")
        // A win on the second guess scores minecraftWordleScoreForResult(true, 2), shown on screen
        // as 本局积分 20.
        assertEquals(minecraftWordleScoreForResult(true, 2), wordle.uiState.value.game.score)
        root.node("本局积分 20")

        root.click("查看排行榜")
        root.waitForText("20 分")
        // The leaderboard lists the submitted 20 points first, above the stub's existing entry of
        // 10.
        assertEquals(listOf("史蒂夫" to 20, "艾利克斯" to 10), wordle.uiState.value.leaderboard.items.map { it.playerName to it.score })
    }

    @Test
    fun practiceAnswerRevealsAndNextPuzzleIsNew() {
        val root = openHub()
        root.startPractice("生物模式")
        // Kept so that, after 换一题, the new puzzle can be told apart from this one.
        val first = wordle.uiState.value.game.puzzleId
        root.click("查看答案")
        idleUntil { wordle.uiState.value.game.practiceAnswerVisible }
        // The revealed answer has to be the single slug the stub holds for this puzzle id.
        assertEquals(WordleRoutes.answerOf(first), listOf(wordle.uiState.value.game.practiceAnswer!!.slug))
        root.waitForText("本题答案：${wordle.uiState.value.game.practiceAnswer!!.nameZh}")

        root.click("换一题")
        // A blank id is not accepted as the next puzzle. Only a non-blank id different from the
        // first one ends the wait.
        idleUntil { wordle.uiState.value.game.puzzleId.let { it.isNotBlank() && it != first } }
        // The revealed answer is cleared for the new puzzle, so a reveal never carries over.
        assertTrue(wordle.uiState.value.game.practiceAnswer == null)
    }
}
