package com.weltevo.app.ui

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import com.weltevo.app.click
import com.weltevo.app.compose
import com.weltevo.app.data.MinecraftWordleLeaderboardSubmitRequest
import com.weltevo.app.data.WelteVoRepository
import com.weltevo.app.dialog
import com.weltevo.app.idleUntil
import com.weltevo.app.node
import com.weltevo.app.resetStubWithConsent
import com.weltevo.app.type
import com.weltevo.app.waitForText
import com.weltevo.app.ui.screen.MinecraftWordleGameScreen
import com.weltevo.app.ui.screen.MinecraftWordleHubScreen
import com.weltevo.app.ui.screen.MinecraftWordleLeaderboardScreen
import com.weltevo.app.ui.screen.MinecraftWordleRulesScreen
import com.weltevo.stub.WordleRoutes
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class MinecraftWordleTest {
    private val activity by lazy { Robolectric.buildActivity(ComponentActivity::class.java).setup().get() }

    @Before
    fun setUp() {
        resetStubWithConsent()
    }

    /** The game page wired to [vm] as DetailContent wires it. */
    private fun showGame(vm: MinecraftWordleViewModel, token: String?) = activity.setContent {
        val state by vm.uiState.collectAsState()
        MinecraftWordleGameScreen(
            game = state.game, authToken = token, nickname = "史蒂夫",
            onCreateGame = {}, onInputChange = vm::updateInput, onRetry = vm::retry,
            onKeyboard = vm::applyKeyboardKey, onHint = vm::useHint, onQuit = vm::quitGame,
            onSkipRound = vm::skipRound, onSubmitGuess = vm::submitGuess, onNext = vm::nextRound,
            onSubmitScore = { vm.submitScore(token, "史蒂夫") }, onMenu = {}, onShowLeaderboard = {},
        )
    }

    @Test
    fun hubListsServerModesAndOpensGamesAndRules() {
        val vm = MinecraftWordleViewModel()
        val page = mutableStateOf("hub")
        var started: Pair<String, Boolean>? = null
        vm.loadModes()
        activity.setContent {
            val state by vm.uiState.collectAsState()
            if (page.value == "rules") MinecraftWordleRulesScreen() else MinecraftWordleHubScreen(
                state.modes, state.modesLoading, state.modesMessage, { vm.loadModes(true) },
                { mode, practice -> started = mode to practice }, {}, { page.value = "rules" },
            )
        }
        idleUntil { vm.uiState.value.modes.map { it.id } == listOf("items", "blocks", "mobs", "mobs-duo") }
        activity.compose.waitForText("物品模式")
        activity.compose.click("物品模式")
        assertEquals("items" to false, started)
        activity.compose.click("练习模式")
        val sheet = dialog
        sheet.waitForText("选择练习模式")
        sheet.click("物品模式")
        assertEquals("items" to true, started)
        activity.compose.click("积分规则")
        activity.compose.waitForText("第 3 次答对")
    }

    @Test
    fun dailyGameGivesFeedbackScoresTheWinAndSubmitsItOnce() {
        val repository = WelteVoRepository()
        val token = runBlocking { repository.login("steve", "diamond123")!!.token }
        val vm = MinecraftWordleViewModel()
        vm.startGame("items", false)
        showGame(vm, token)
        val root = activity.compose
        root.waitForText("搜索物品")
        val puzzleId = vm.uiState.value.game.puzzleId
        WordleRoutes.setAnswers(puzzleId, listOf("golden_apple"))

        root.type("搜索物品", "剑")
        root.waitForText("Iron Sword")
        assertEquals(listOf("diamond_sword", "iron_sword"), vm.uiState.value.game.suggestions.map { it.slug })

        // 末影珍珠 (杂项, 16, 普通, 传送+合成) against 金苹果 (食物, 64, 稀有, 食用+合成).
        root.type("搜索物品", "末影")
        root.waitForText("末影珍珠")
        root.click("末影珍珠")
        root.click("提交猜测")
        root.waitForText("传送、合成")
        assertEquals(listOf("none", "higher", "none", "partial"), vm.uiState.value.game.rows.single().feedback.map { it.status })

        root.type("搜索物品", "金苹")
        root.waitForText("金苹果")
        root.click("金苹果")
        root.click("提交猜测")
        root.waitForText("已以 史蒂夫 的名义提交排行榜")
        assertEquals(minecraftWordleScoreForResult(true, 2), vm.uiState.value.game.score)
        root.node("本局积分 20")

        vm.submitScore(token, "史蒂夫")
        val again = runBlocking {
            runCatching { repository.submitMinecraftWordleLeaderboard(MinecraftWordleLeaderboardSubmitRequest("items", puzzleId, "史蒂夫", 2, true), token) }
        }
        assertTrue(again.isFailure)
        assertEquals(1, WordleRoutes.scoresOf(puzzleId).size)

        vm.loadLeaderboard("items", "weekly")
        activity.setContent {
            val state by vm.uiState.collectAsState()
            MinecraftWordleLeaderboardScreen(state.modes, state.leaderboard) { mode, period -> vm.loadLeaderboard(mode, period) }
        }
        activity.compose.waitForText("20 分")
        assertEquals(listOf("史蒂夫" to 20, "艾利克斯" to 10), vm.uiState.value.leaderboard.items.map { it.playerName to it.score })
    }

    @Test
    fun practiceAnswerRevealsAndNextPuzzleIsNew() {
        val vm = MinecraftWordleViewModel()
        vm.startGame("mobs", true)
        showGame(vm, null)
        val root = activity.compose
        root.waitForText("查看答案")
        val first = vm.uiState.value.game.puzzleId
        root.click("查看答案")
        idleUntil { vm.uiState.value.game.practiceAnswerVisible }
        assertEquals(WordleRoutes.answerOf(first), listOf(vm.uiState.value.game.practiceAnswer!!.slug))
        root.waitForText("本题答案：${vm.uiState.value.game.practiceAnswer!!.nameZh}")

        root.click("换一题")
        idleUntil { vm.uiState.value.game.puzzleId.let { it.isNotBlank() && it != first } }
        assertTrue(vm.uiState.value.game.practiceAnswer == null)
    }
}
