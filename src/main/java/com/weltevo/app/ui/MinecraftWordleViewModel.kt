/*
 * Runs a Minecraft-themed guessing game against a remote API and keeps all screen state in one
 * MinecraftWordleUiState flow, which every public action updates by copying. Modes load first.
 * startGame then fetches a daily or practice puzzle, and for daily games it also fetches the
 * previous answer in parallel. Query edits debounce into suggestion searches, picks fill a single
 * or a paired selection, and submitGuess posts that selection and merges the returned rows. A
 * finished daily game can submit a leaderboard score, and a flag that it was sent is cached
 * locally per puzzle. The counters gameRequestId and searchRequestId, together with puzzle id
 * checks, discard responses that arrive after the user has moved on.
 */
package com.weltevo.app.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.weltevo.app.data.LocalDownloadStore
import com.weltevo.app.data.WelteVoRepository
import com.weltevo.app.data.withHostSetting
import com.weltevo.app.data.MinecraftWordleCandidate
import com.weltevo.app.data.MinecraftWordleGuessPayload
import com.weltevo.app.data.MinecraftWordleGuessRequest
import com.weltevo.app.data.MinecraftWordleGuessRow
import com.weltevo.app.data.MinecraftWordleLeaderboardSubmitRequest
import com.weltevo.app.data.MinecraftWordlePuzzleState
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import retrofit2.HttpException
import com.weltevo.app.data.MinecraftWordleFeedbackCell
import com.weltevo.app.data.MinecraftWordleLeaderboardEntry
import com.weltevo.app.data.MinecraftWordleMode
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.serialization.json.JsonArray

/**
 * Declared as a getter, so the base is rebuilt through withHostSetting on every access rather than
 * fixed once.
 */
private val MINECRAFT_WORDLE_API_BASE: String
    get() = withHostSetting("https://www.wordle-games.example/api/v1/games/minecraft-wordle")

/**
 * Cache key under which the stableClientId extension stores the per-install client id sent with
 * puzzle, guess and clue-image requests.
 */
internal const val WORDLE_CLIENT_ID_CACHE_KEY = "minecraft_wordle_android_client_id"

/**
 * Single attempt limit used to trim server rows, to decide when a game is finished, to cap the
 * clue stage and to pick the score.
 */
private const val WORDLE_MAX_ATTEMPTS = 5

/**
 * Prefix of the local cache keys that mark a puzzle's leaderboard score as already sent;
 * scoreSubmitKey appends the sanitized puzzle id.
 */
private const val WORDLE_SCORE_SUBMITTED_PREFIX = "minecraft_wordle_score_submitted_"

/**
 * Quiet period after the last keystroke before updateQuery starts a suggestion search.
 */
private const val WORDLE_SEARCH_DEBOUNCE_MS = 280L

/**
 * Zone that defines "today" for the default argument of the date helpers below.
 */
private val MINECRAFT_WORDLE_TIME_ZONE: ZoneId = ZoneId.of("Asia/Shanghai")

/**
 * Maps each mode slug to its display name, unit label and description. The "blocks" entry must
 * stay, because minecraftWordleCopyFor and the mode normalization fall back to it.
 */
private val minecraftWordleModeCopies = mapOf(
    "blocks" to MinecraftWordleModeCopy("方块模式", "方块", "通过分类、硬度、爆炸抗性与红石属性锁定目标方块。"),
    "items" to MinecraftWordleModeCopy("物品模式", "物品", "根据堆叠、稀有度、用途和获取方式猜出目标物品。"),
    "mobs" to MinecraftWordleModeCopy("生物模式", "生物", "观察逐步变清晰的马赛克图片猜出目标生物。"),
    "mobs-duo" to MinecraftWordleModeCopy("双重生物模式", "生物组合", "观察两只生物叠加后的马赛克图片，同时猜出两个目标生物。"),
    "biomes" to MinecraftWordleModeCopy("生物群系模式", "群系", "通过维度、气候、地形和结构线索猜出生物群系。"),
    "enchantments" to MinecraftWordleModeCopy("附魔模式", "附魔", "根据适用目标、最高等级和效果方向猜出目标附魔。"),
    "status-effects" to MinecraftWordleModeCopy("状态效果模式", "状态效果", "根据类型、瞬时属性、作用方向和颜色猜出状态效果。")
)

@Suppress("unused")
internal fun getMinecraftWordleModeCopies(): Map<String, MinecraftWordleModeCopy> = minecraftWordleModeCopies

/**
 * Unknown slugs get the "blocks" copy, so callers always receive a usable label set.
 */
internal fun minecraftWordleCopyFor(mode: String): MinecraftWordleModeCopy =
    minecraftWordleModeCopies[mode] ?: minecraftWordleModeCopies.getValue("blocks")

/**
 * Builds a local mode list from the copies, used when the server list is empty or fails to load.
 * The two mob modes are image-based, and only "mobs-duo" expects two answers per puzzle.
 */
internal fun fallbackMinecraftWordleModes(): List<MinecraftWordleMode> =
    minecraftWordleModeCopies.entries.map { (slug, copy) ->
        MinecraftWordleMode(
            id = slug,
            name = copy.name,
            status = "active",
            modeType = if (slug == "mobs" || slug == "mobs-duo") "image_guess" else "attribute_compare",
            maxAttempts = WORDLE_MAX_ATTEMPTS,
            answerCountPerPuzzle = if (slug == "mobs-duo") 2 else 1
        )
    }

@Suppress("unused")
internal fun formatMinecraftWordleDate(rawDate: String, today: LocalDate = LocalDate.now(MINECRAFT_WORDLE_TIME_ZONE)): String {
    // A malformed or blank date falls back to today instead of failing, so the label always shows
    // a month and a day.
    val parsedDate = runCatching { LocalDate.parse(rawDate.trim()) }.getOrNull() ?: today
    return "${parsedDate.monthValue}月${parsedDate.dayOfMonth}日"
}

@Suppress("unused")
internal fun minecraftWordleDateKind(rawDate: String, today: LocalDate = LocalDate.now(MINECRAFT_WORDLE_TIME_ZONE)): String {
    // Compares the parsed date with today in the game's zone to choose between the two labels.
    // Unparseable input counts as today.
    val parsedDate = runCatching { LocalDate.parse(rawDate.trim()) }.getOrNull() ?: today
    return if (parsedDate == today) "今日题" else "每日题"
}

@Suppress("unused")
internal fun limitMinecraftWordleLeaderboardItems(items: List<MinecraftWordleLeaderboardEntry>): List<MinecraftWordleLeaderboardEntry> =
    items.take(100)

/**
 * A null candidate yields nothing. A composite candidate yields its items, and a plain one yields
 * itself only when it has a slug. This lets pair answers and single answers be read the same way.
 */
internal fun MinecraftWordleCandidate?.answerItems(): List<MinecraftWordleCandidate> =
    when {
        this == null -> emptyList()
        items.isNotEmpty() -> items
        else -> listOf(this).filter { it.slug.isNotBlank() }
    }

/**
 * Arrays are joined with "、" from their primitive elements, and non-primitive elements are
 * dropped. A primitive shows its content. Null, blank or unreadable values all become the same
 * placeholder text.
 */
internal fun feedbackDisplayValue(cell: MinecraftWordleFeedbackCell): String =
    cell.guessValue?.let { raw ->
        when (raw) {
            is JsonArray -> raw.mapNotNull { element ->
                runCatching { element.jsonPrimitive.content }.getOrNull()
            }.joinToString("、").ifBlank { "未知" }
            else -> runCatching { raw.jsonPrimitive.content }.getOrDefault("未知").ifBlank { "未知" }
        }
    } ?: "未知"

/**
 * Correct answers earn 20 on the first or second try, then 10, 8 and 6. For example, a hit on
 * attempt 3 gives 10. A loss earns 1 only when all 5 attempts were used; any other count gives 0.
 */
internal fun minecraftWordleScoreForResult(isCorrect: Boolean, attempts: Int): Int {
    if (!isCorrect) return if (attempts == WORDLE_MAX_ATTEMPTS) 1 else 0
    return when (attempts) {
        1 -> 20
        2 -> 20
        3 -> 10
        4 -> 8
        5 -> 6
        else -> 0
    }
}


/**
 * The repository is internal so that fetchPreviousAnswerForStartGame can call it from outside the
 * class.
 */
class MinecraftWordleViewModel(
    internal val repository: WelteVoRepository = WelteVoRepository()
) : ViewModel() {
    /**
     * Single source of truth for the screen. Every mutation goes through update with copy, so
     * concurrent coroutines never overwrite unrelated fields.
     */
    private val _uiState = MutableStateFlow(MinecraftWordleUiState())
    val uiState: StateFlow<MinecraftWordleUiState> = _uiState.asStateFlow()

    /**
     * At most one debounced or immediate suggestion search runs at a time; each new one cancels
     * this job first.
     */
    private var searchJob: Job? = null
    /**
     * Incremented per search and by startGame. A search result is applied only if its id is still
     * the latest, so slow responses for an old query or an old game are ignored.
     */
    private var searchRequestId = 0L
    /**
     * Incremented per startGame. A puzzle response is applied only if no newer startGame happened
     * in the meantime.
     */
    private var gameRequestId = 0L
    /**
     * Lets loadLeaderboard cancel a running request, so a quick change of mode or period can't be
     * overwritten by older data.
     */
    private var leaderboardJob: Job? = null
    /**
     * Lenient parser for HTTP error bodies; unknown keys don't make resolveApiError fall back.
     */
    private val errorJson = Json { ignoreUnknownKeys = true }

    fun loadModes(force: Boolean = false) {
        // Ignores calls while a load is running, so repeated screen entries don't start parallel
        // requests.
        if (_uiState.value.modesLoading) return
        // Treats the list as already loaded once any mode reports a positive candidateCount. Only
        // force bypasses this.
        val hasCachedModes = _uiState.value.modes.any { it.candidateCount > 0 }
        if (!force && hasCachedModes) return

        viewModelScope.launch {
            _uiState.update { it.copy(modesLoading = true, modesMessage = null) }
            runCatching { repository.fetchMinecraftWordleModes() }
                .onSuccess { response ->
                    val modes = response.modes.ifEmpty { fallbackMinecraftWordleModes() }
                    _uiState.update {
                        it.copy(
                            modes = modes,
                            modesLoading = false,
                            modesMessage = null
                        )
                    }
                }
                .onFailure { error ->
                    _uiState.update {
                        // On failure the local modes are shown, with a message explaining that.
                        it.copy(
                            modes = fallbackMinecraftWordleModes(),
                            modesLoading = false,
                            modesMessage = resolveApiError(error, "游戏列表加载失败，已显示本地模式。").message
                        )
                    }
                }
        }
    }

    fun startGame(mode: String, practiceMode: Boolean) {
        // Unknown mode strings are normalized to "blocks" before any state or request uses them.
        val nextMode = minecraftWordleModeCopies.keys.firstOrNull { it == mode } ?: "blocks"
        val copy = minecraftWordleCopyFor(nextMode)
        // Bumping the request id first makes any earlier startGame response stale. Cancelling the
        // search and bumping its id also drops suggestions for the previous game.
        val currentGameRequestId = gameRequestId + 1L
        gameRequestId = currentGameRequestId
        searchJob?.cancel()
        searchRequestId += 1L
        // Resets the whole game state right away, so rows, selections and answers from the
        // previous puzzle never show during loading.
        _uiState.update {
            it.copy(
                game = MinecraftWordleGameUiState(
                    mode = nextMode,
                    modeName = copy.name,
                    unitLabel = copy.unit,
                    modeDescription = copy.description,
                    practiceMode = practiceMode,
                    loadingPuzzle = true,
                    messageText = if (practiceMode) "正在加载练习题..." else "正在加载今日题面..."
                )
            )
        }

        viewModelScope.launch {
            // Resolved on the IO dispatcher. The same id is reused for the clue-image URL below.
            val clientId = stableClientId()
            val nextModeName = nextMode
            val nextModeCopy = copy
            // Only daily games show yesterday's answer, so practice skips the request. The helper
            // swallows failures into null, so awaiting it can't fail the puzzle load.
            val previousDeferred = if (!practiceMode) {
                async { fetchPreviousAnswerForStartGame(this@MinecraftWordleViewModel, nextModeName) }
            } else {
                null
            }

            runCatching {
                // A null puzzle is turned into an error, so it takes the same failure path as a
                // network error.
                repository.fetchMinecraftWordlePuzzle(nextModeName, if (practiceMode) "practice" else "daily", clientId)
                    ?: error("题面加载失败，请稍后再试。")
            }.onSuccess { puzzle ->
                if (currentGameRequestId != gameRequestId) return@onSuccess
                // Awaited only after the puzzle succeeds and is still current, so the
                // previous-answer fetch overlaps the puzzle request.
                val previousAnswer = previousDeferred?.await()
                val puzzleState = puzzle.state
                val allRows = puzzleState?.rows.orEmpty()
                // Defensive trim. For example, if the server returns 6 rows marked correct, only 5
                // are shown, isCorrect becomes false (6 > 5) and the game counts as finished
                // because 5 rows are present.
                val rows = allRows.take(WORDLE_MAX_ATTEMPTS)
                val isCorrect = puzzleState?.isCorrect == true && allRows.size <= WORDLE_MAX_ATTEMPTS
                val isFinished = isCorrect || rows.size >= WORDLE_MAX_ATTEMPTS
                val isImageGuess = puzzle.modeType == "image_guess"
                val gameState = MinecraftWordleGameUiState(
                    mode = nextModeName,
                    modeName = nextModeCopy.name,
                    unitLabel = nextModeCopy.unit,
                    modeDescription = nextModeCopy.description,
                    practiceMode = practiceMode,
                    puzzleId = puzzle.puzzleId,
                    puzzleDate = puzzle.date.orEmpty(),
                    completedPlayers = puzzle.completedPlayers,
                    candidateCount = puzzle.candidateCount,
                    maxAttempts = WORDLE_MAX_ATTEMPTS,
                    modeType = puzzle.modeType,
                    answerCountPerPuzzle = puzzle.answerCountPerPuzzle.coerceAtLeast(1),
                    isPairGuess = puzzle.answerCountPerPuzzle > 1,
                    isImageGuess = isImageGuess,
                    clueStage = (rows.size + 1).coerceAtMost(WORDLE_MAX_ATTEMPTS),
                    rows = rows,
                    loadingPuzzle = false,
                    isFinished = isFinished,
                    isCorrect = isCorrect,
                    previousAnswer = previousAnswer?.answer,
                    previousDate = previousAnswer?.date.orEmpty(),
                    score = if (practiceMode) 0 else minecraftWordleScoreForResult(isCorrect, rows.size),
                    scoreSubmitted = !practiceMode && puzzle.puzzleId.isNotBlank() && hasSubmittedScore(puzzle.puzzleId),
                    messageText = stateMessage(
                        practiceMode = practiceMode,
                        isImageGuess = isImageGuess,
                        unitLabel = nextModeCopy.unit,
                        rows = rows.size,
                        maxAttempts = WORDLE_MAX_ATTEMPTS,
                        isFinished = isFinished,
                        isCorrect = isCorrect
                    ),
                    messageError = isFinished && !isCorrect
                )
                // Adds a fresh clue-image URL when the mode is image-based, or clears it
                // otherwise.
                _uiState.update { it.copy(game = withRefreshedClueImage(gameState, clientId)) }
            }.onFailure { error ->
                if (currentGameRequestId != gameRequestId) return@onFailure
                // Keeps the mode fields set at launch and only stops loading and shows the error,
                // so retry() can restart the same mode.
                _uiState.update {
                    it.copy(
                        game = it.game.copy(
                            loadingPuzzle = false,
                            messageText = resolveApiError(error, "题面加载失败，请稍后再试。").message,
                            messageError = true
                        )
                    )
                }
            }
        }
    }

    fun updateQuery(value: String) {
        val current = _uiState.value.game
        // Input is frozen while the puzzle loads or after the game ends.
        if (current.isFinished || current.loadingPuzzle) return
        // In pair mode the single selection is left as it is. Otherwise the pick survives only
        // while the text still equals one of its non-blank labels, ignoring case and surrounding
        // spaces. For example, a pick named "Stone" survives " stone " but not "Ston", so a guess
        // can't be submitted for a name the user has edited away.
        val selected = when {
            current.isPairGuess -> current.selectedGuess
            current.selectedGuess?.let { candidate ->
                listOf(candidate.nameZh, candidate.nameEn, candidate.slug).filter { it.isNotBlank() }.any { label ->
                    label.trim().lowercase() == value.trim().lowercase()
                }
            } == true -> current.selectedGuess
            else -> null
        }
        _uiState.update {
            it.copy(
                game = it.game.copy(
                    query = value,
                    selectedGuess = selected
                )
            )
        }
        // Cancels the pending debounce, so only the last keystroke within 280 ms triggers a
        // request.
        searchJob?.cancel()
        // Blank input closes the list at once and launches no search.
        if (value.isBlank()) {
            _uiState.update {
                it.copy(game = it.game.copy(suggestions = emptyList(), searchingSuggestions = false, suggestionsVisible = false))
            }
            return
        }
        // The delay is a cancellation point, so a newer keystroke stops this job before it
        // searches.
        searchJob = viewModelScope.launch {
            delay(WORDLE_SEARCH_DEBOUNCE_MS)
            runSuggestionSearch()
        }
    }

    /**
     * Skips the debounce, for example for an explicit search key, but still cancels the pending
     * debounced job.
     */
    fun searchSuggestionsNow() {
        searchJob?.cancel()
        searchJob = viewModelScope.launch { runSuggestionSearch() }
    }

    fun selectSuggestion(candidate: MinecraftWordleCandidate) {
        val current = _uiState.value.game
        // Pair mode collects guesses in a list. Duplicates by slug are rejected, and the list
        // stops growing at answerCountPerPuzzle.
        if (current.isPairGuess) {
            if (current.selectedGuesses.any { it.slug == candidate.slug }) {
                updateGameMessage("这个生物已经选过了，请选择另一个生物。", true)
                return
            }
            if (current.selectedGuesses.size >= current.answerCountPerPuzzle) {
                updateGameMessage("已选满 ${current.answerCountPerPuzzle} 个生物，可以直接提交。", false)
                return
            }
            val nextGuesses = current.selectedGuesses + candidate
            // For example, with 2 answers and one prior pick, nextGuesses has 2 entries and
            // remaining is 0, so the ready message shows.
            val remaining = current.answerCountPerPuzzle - nextGuesses.size
            _uiState.update {
                it.copy(
                    game = it.game.copy(
                        query = "",
                        suggestions = emptyList(),
                        suggestionsVisible = false,
                        selectedGuess = null,
                        selectedGuesses = nextGuesses,
                        messageText = if (remaining > 0) {
                            "已选择 ${nextGuesses.size} 个生物，还需要 $remaining 个。"
                        } else {
                            "两个生物已选中，可以提交猜测。"
                        },
                        messageError = false
                    )
                )
            }
            return
        }

        // In single mode the query becomes the pick's Chinese name, or its slug if that is blank.
        // updateQuery's label match then keeps the selection while the field shows that text.
        _uiState.update {
            it.copy(
                game = it.game.copy(
                    query = candidate.nameZh.ifBlank { candidate.slug },
                    suggestionsVisible = false,
                    selectedGuess = candidate,
                    messageText = "${current.unitLabel}已选中，可以提交猜测。",
                    messageError = false
                )
            )
        }
    }

    /**
     * Drops every selected guess with this slug; other selections and the message are left
     * unchanged.
     */
    fun removeSelectedGuess(slug: String) {
        _uiState.update { state ->
            state.copy(
                game = state.game.copy(
                    selectedGuesses = state.game.selectedGuesses.filterNot { it.slug == slug }
                )
            )
        }
    }

    fun clearSelectedGuesses() {
        _uiState.update { it.copy(game = it.game.copy(selectedGuesses = emptyList())) }
    }

    fun revealPracticeAnswer() {
        val current = _uiState.value.game
        // Only practice puzzles with an id can reveal their answer, and only one request may run
        // at a time.
        if (!current.practiceMode || current.puzzleId.isBlank() || current.loadingPracticeAnswer) return
        viewModelScope.launch {
            _uiState.update { state ->
                state.copy(game = state.game.copy(loadingPracticeAnswer = true, messageError = false))
            }
            runCatching {
                // A null payload or answer becomes an error, so the failure branch handles both.
                repository.fetchMinecraftWordlePracticeAnswer(current.puzzleId)?.answer
                    ?: error("答案加载失败，请稍后重试。")
            }.onSuccess { answer ->
                if (_uiState.value.game.puzzleId != current.puzzleId) return@onSuccess
                // Joins the non-blank Chinese names of every answer item with " + ", which covers
                // pair puzzles. If nothing is left, a generic revealed message is used.
                val revealText = answer.answerItems().map { it.nameZh }.filter { it.isNotBlank() }.joinToString(" + ")
                _uiState.update { state ->
                    state.copy(
                        game = state.game.copy(
                            practiceAnswer = answer,
                            practiceAnswerVisible = true,
                            loadingPracticeAnswer = false,
                            messageText = if (revealText.isBlank()) "本题答案已显示。" else "本题答案：$revealText",
                            messageError = false
                        )
                    )
                }
            }.onFailure { error ->
                _uiState.update { state ->
                    state.copy(
                        game = state.game.copy(
                            loadingPracticeAnswer = false,
                            messageText = resolveApiError(error, "答案加载失败，请稍后重试。").message,
                            messageError = true
                        )
                    )
                }
            }
        }
    }

    fun nextPracticePuzzle() {
        val current = _uiState.value.game
        // Blocked while a puzzle or a guess request is in flight, so a late guess response can't
        // land on the new puzzle. The puzzle-id checks would discard it anyway.
        if (!current.practiceMode || current.loadingPuzzle || current.loadingGuess) return
        startGame(current.mode, true)
    }

    /** The game page's input field: the same as [updateQuery]. */
    fun updateInput(value: String) = updateQuery(value)

    /** Loads the current mode's puzzle again, e.g. after a failed load. */
    fun retry() {
        // Restarts with the current mode and practice flag; a failed load keeps both, so the same
        // puzzle type is requested again.
        val current = _uiState.value.game
        startGame(current.mode, current.practiceMode)
    }

    /**
     * A key from the game page: "search" searches at once, "clear" drops the picked guesses,
     * "remove:<slug>" drops one of them, and the slug of a shown suggestion picks it.
     */
    fun applyKeyboardKey(key: String) {
        // Fixed commands are checked first. Any other key is treated as a slug and ignored unless
        // it matches a visible suggestion.
        when {
            key == "search" -> searchSuggestionsNow()
            key == "clear" -> clearSelectedGuesses()
            key.startsWith("remove:") -> removeSelectedGuess(key.removePrefix("remove:"))
            else -> _uiState.value.game.suggestions.firstOrNull { it.slug == key }?.let(::selectSuggestion)
        }
    }

    /** A hint from the game page: "answer" reveals the practice answer. */
    fun useHint(hintType: String) {
        // Other hint types are ignored.
        if (hintType == "answer") revealPracticeAnswer()
    }

    /** Leaving the game page: stops a pending suggestion search and closes the list. */
    fun quitGame() {
        // The suggestion list is closed and the search cancelled, but rows and selections stay, so
        // the game can be resumed.
        searchJob?.cancel()
        _uiState.update { it.copy(game = it.game.copy(searchingSuggestions = false, suggestionsVisible = false)) }
    }

    /** Skips an unfinished practice puzzle for a new one. */
    fun skipRound() = nextPracticePuzzle()

    /** Moves on to a new practice puzzle once this one is over. */
    fun nextRound() = nextPracticePuzzle()

    fun submitGuess() {
        val current = _uiState.value.game
        // The request is sent only with a complete selection, a loaded puzzle, no guess in flight
        // and an unfinished game, so double taps can't post twice.
        if (!current.hasEnoughSelection || current.puzzleId.isBlank() || current.loadingGuess || current.isFinished) return
        viewModelScope.launch {
            _uiState.update {
                it.copy(game = it.game.copy(loadingGuess = true, messageText = "正在比对当前猜测...", messageError = false))
            }
            // The same client id is sent with the guess and reused for the refreshed clue image.
            val clientId = stableClientId()
            runCatching {
                // Single mode sends guessSlug and pair mode sends guessSlugs, never both. History
                // lists the slugs of the rows already shown, skipping blank ones.
                repository.submitMinecraftWordleGuess(
                    MinecraftWordleGuessRequest(
                        puzzleId = current.puzzleId,
                        guessSlug = if (current.isPairGuess) null else current.selectedGuess?.slug,
                        guessSlugs = if (current.isPairGuess) current.selectedGuesses.map { it.slug } else null,
                        history = current.rows.mapNotNull { it.guess.slug.takeIf(String::isNotBlank) },
                        clientId = clientId,
                        maxAttempts = current.maxAttempts
                    )
                ) ?: error("提交猜测失败，请稍后重试。")
            }.onSuccess { guess ->
                val latestState = _uiState.value.game
                // Reads the newest state and ignores the reply if another puzzle has been loaded
                // since the request.
                if (latestState.puzzleId != current.puzzleId) return@onSuccess
                // Prefers the server's full state. If it is missing, the state is built locally by
                // appending the returned row to the current rows.
                val next = guess.state ?: buildStateFromGuess(latestState, guess)
                val nextRows = next.rows
                // The returned answer is shown only in practice, only on a correct guess, and only
                // if it has a slug or items. Otherwise any answer already revealed is kept.
                val practiceAnswer = guess.answer
                    ?.takeIf { latestState.practiceMode && guess.isCorrect && (it.slug.isNotBlank() || it.items.isNotEmpty()) }
                    ?: latestState.practiceAnswer
                val nextMessage = when {
                    guess.isCorrect && latestState.practiceMode -> "猜中了！可以随时换一题继续练习。"
                    // The points shown here come from the server's attempt index, while the stored
                    // score below comes from the row count.
                    guess.isCorrect -> "猜中了！本次获得 ${minecraftWordleScoreForResult(true, guess.attemptIndex)} 分，今日答案会在明天 0 点后公布。"
                    guess.isFinished && latestState.practiceMode -> "本题机会已用完，可以随时换一题继续练习。"
                    guess.isFinished -> "今日 5 次机会已用完。"
                    else -> "第 ${guess.attemptIndex} 次猜测已记录，继续推理。"
                }
                _uiState.update {
                    // Same clue-stage rule as startGame: one past the rows, capped at 5.
                    val attemptCount = (nextRows.size + 1).coerceAtMost(WORDLE_MAX_ATTEMPTS)
                    val nextGame = latestState.copy(
                        rows = nextRows,
                        completedPlayers = if (!latestState.practiceMode && !latestState.isFinished && next.isFinished) {
                            latestState.completedPlayers?.plus(1)
                        } else {
                            latestState.completedPlayers
                        },
                        maxAttempts = WORDLE_MAX_ATTEMPTS,
                        clueStage = attemptCount,
                        query = "",
                        suggestions = emptyList(),
                        suggestionsVisible = false,
                        selectedGuess = null,
                        selectedGuesses = emptyList(),
                        loadingGuess = false,
                        isFinished = next.isFinished,
                        isCorrect = next.isCorrect,
                        score = if (latestState.practiceMode) 0 else minecraftWordleScoreForResult(next.isCorrect, nextRows.size),
                        practiceAnswer = practiceAnswer,
                        practiceAnswerVisible = practiceAnswer != null,
                        messageText = nextMessage,
                        messageError = guess.isFinished && !guess.isCorrect
                    )
                    // Builds the new game from the latest state, not the state seen at launch, and
                    // refreshes the clue image so the next clue stage loads.
                    it.copy(
                        game = withRefreshedClueImage(nextGame, clientId)
                    )
                }
            }.onFailure { error ->
                val resolved = resolveApiError(error, "提交猜测失败，请稍后重试。")
                // A stale or already finished daily puzzle is reloaded instead of showing the error.
                if (!current.practiceMode && resolved.code in setOf("daily_expired", "daily_finished")) {
                    // Restarting as daily replaces the game and resets loadingGuess, so no error
                    // message is shown for this case.
                    startGame(current.mode, false)
                } else {
                    _uiState.update {
                        // Any other failure keeps the selection so the user can retry.
                        it.copy(game = it.game.copy(loadingGuess = false, messageText = resolved.message, messageError = true))
                    }
                }
            }
        }
    }

    fun submitScore(token: String?, playerName: String) {
        val current = _uiState.value.game
        // Only a finished daily game that is not already sending and was not already sent can
        // submit.
        if (
            current.practiceMode ||
            !current.isFinished ||
            current.submittingScore ||
            current.scoreSubmitted
        ) return
        val normalizedToken = token?.takeIf { it.isNotBlank() }
        // A null or blank token stops here with an error message, before any request.
        if (normalizedToken == null) {
            updateGameMessage("请先登录麦块迷账号后再提交排行榜。", true)
            return
        }
        viewModelScope.launch {
            _uiState.update {
                it.copy(game = it.game.copy(submittingScore = true, messageError = false))
            }
            runCatching {
                repository.submitMinecraftWordleLeaderboard(
                    MinecraftWordleLeaderboardSubmitRequest(
                        mode = current.mode,
                        puzzleId = current.puzzleId,
                        playerName = playerName.trim().ifBlank { "App 玩家" },
                        attempts = current.rows.size,
                        isCorrect = current.isCorrect
                    ),
                    token = normalizedToken
                ) ?: error("提交排行榜失败，请稍后重试。")
            }.onSuccess { result ->
                markScoreSubmitted(current.puzzleId)
                // The server's score replaces the locally computed one.
                _uiState.update {
                    it.copy(
                        game = it.game.copy(
                            score = result.score,
                            scoreSubmitted = true,
                            submittingScore = false,
                            messageText = "成绩已提交，本局积分 ${result.score}。",
                            messageError = false
                        )
                    )
                }
            }.onFailure { error ->
                _uiState.update {
                    // Only the submitting flag is cleared, so the user can try again.
                    it.copy(
                        game = it.game.copy(
                            submittingScore = false,
                            messageText = resolveApiError(error, "提交排行榜失败，请稍后重试。").message,
                            messageError = true
                        )
                    )
                }
            }
        }
    }

    fun loadLeaderboard(mode: String, period: String) {
        // Unknown modes become "blocks" and unknown periods become "weekly", so only known values
        // reach the API.
        val nextMode = minecraftWordleModeCopies.keys.firstOrNull { it == mode } ?: "blocks"
        val nextPeriod = period.takeIf { it in setOf("weekly", "monthly", "total") } ?: "weekly"
        // Cancelling the previous job stops its update from running after the newer request
        // starts.
        leaderboardJob?.cancel()
        leaderboardJob = viewModelScope.launch {
            // Mode and period are set before the fetch, so the UI shows the new selection while
            // loading, with the old items still visible.
            _uiState.update {
                it.copy(
                    leaderboard = it.leaderboard.copy(
                        mode = nextMode,
                        period = nextPeriod,
                        loading = true,
                        message = null
                    )
                )
            }
            runCatching {
                // Requests at most 100 entries; the result is limited to 100 again locally.
                repository.fetchMinecraftWordleLeaderboard(nextMode, nextPeriod, 100)
            }.onSuccess { response ->
                _uiState.update {
                    it.copy(
                        leaderboard = it.leaderboard.copy(
                            items = limitMinecraftWordleLeaderboardItems(response.items),
                            loading = false,
                            message = null
                        )
                    )
                }
            }.onFailure { error ->
                _uiState.update {
                    it.copy(
                        leaderboard = it.leaderboard.copy(
                            items = emptyList(),
                            loading = false,
                            message = resolveApiError(error, "榜单加载失败，请稍后重试。").message
                        )
                    )
                }
            }
        }
    }

    private suspend fun runSuggestionSearch() {
        val current = _uiState.value.game
        val query = current.query.trim()
        // Re-checks the state at run time, because the game may have ended or reloaded during the
        // debounce delay.
        if (query.isBlank() || current.isFinished || current.loadingPuzzle) return
        // Each search takes a new id. A later search or startGame raises the counter, which makes
        // this one's result stale.
        val currentRequestId = searchRequestId + 1L
        searchRequestId = currentRequestId
        _uiState.update {
            it.copy(game = it.game.copy(searchingSuggestions = true, suggestionsVisible = true))
        }
        runCatching {
            // Searches the current mode for at most 12 candidates using the trimmed query.
            repository.fetchMinecraftWordleSuggestions(current.mode, query, 12)
        }.onSuccess { suggestions ->
            if (currentRequestId != searchRequestId) return
            _uiState.update {
                it.copy(
                    game = it.game.copy(
                        suggestions = suggestions.items,
                        searchingSuggestions = false,
                        suggestionsVisible = true
                    )
                )
            }
        }.onFailure { error ->
            if (currentRequestId != searchRequestId) return
            // On failure the list is hidden and the error names the mode's unit.
            _uiState.update {
                it.copy(
                    game = it.game.copy(
                        suggestions = emptyList(),
                        searchingSuggestions = false,
                        suggestionsVisible = false,
                        messageText = resolveApiError(error, "搜索候选${current.unitLabel}失败。").message,
                        messageError = true
                    )
                )
            }
        }
    }

    /**
     * Used when the guess response has no full state. It appends one row built from the response
     * to the current rows and takes ids from the current game when the response leaves them blank.
     */
    private fun buildStateFromGuess(
        current: MinecraftWordleGameUiState,
        guess: MinecraftWordleGuessPayload
    ): MinecraftWordlePuzzleState {
        val nextRow = MinecraftWordleGuessRow(
            attemptIndex = guess.attemptIndex,
            guess = guess.guess,
            guesses = guess.guesses,
            feedback = guess.feedback
        )
        return MinecraftWordlePuzzleState(
            puzzleId = guess.puzzleId.ifBlank { current.puzzleId },
            mode = guess.mode.ifBlank { current.mode },
            rows = current.rows + nextRow,
            attemptIndex = guess.attemptIndex,
            remainingAttempts = guess.remainingAttempts,
            isCorrect = guess.isCorrect,
            isFinished = guess.isFinished,
            maxAttempts = WORDLE_MAX_ATTEMPTS
        )
    }

    private fun withRefreshedClueImage(
        current: MinecraftWordleGameUiState,
        clientId: String
    ): MinecraftWordleGameUiState {
        // Non-image modes and unloaded puzzles get an empty URL, so the UI shows no image.
        if (!current.isImageGuess || current.puzzleId.isBlank()) {
            return current.copy(clueImageUrl = "")
        }
        // Practice requests a clue stage from the rows used, clamped to 0..4. For example, 6 rows
        // send attempts=4 and no rows send attempts=0. Daily requests send no attempts value.
        val practiceAttemptsParam = if (current.practiceMode) {
            val clueAttempts = current.rows.size.coerceIn(0, 4)
            "&attempts=$clueAttempts"
        } else {
            ""
        }
        // The millisecond timestamp changes on every call, so each refresh yields a new URL and
        // the image is loaded again rather than reused.
        return current.copy(
            clueImageUrl = "$MINECRAFT_WORDLE_API_BASE/clue-image" +
                "?puzzle_id=${encodeUrl(current.puzzleId)}&client_id=${encodeUrl(clientId)}$practiceAttemptsParam&v=${System.currentTimeMillis()}"
        )
    }

    /**
     * Checks run in order: finished practice, finished daily, games in progress, then a fresh
     * puzzle. A finished state therefore wins over the row count.
     */
    private fun stateMessage(
        practiceMode: Boolean,
        isImageGuess: Boolean,
        unitLabel: String,
        rows: Int,
        maxAttempts: Int,
        isFinished: Boolean,
        isCorrect: Boolean
    ): String {
        if (isFinished && practiceMode) {
            return if (isCorrect) "答对了！可以随时换一题继续练习。" else "本题机会已用完，可以随时换一题继续练习。"
        }
        if (isFinished) {
            return if (isCorrect) "今日挑战已完成，今日答案会在明天 0 点后公布。" else "今日 5 次机会已用完，今日答案会在明天 0 点后公布。"
        }
        if (rows > 0) {
            return if (isImageGuess) {
                "你已经猜了 $rows / $maxAttempts 次，图片线索已更新。"
            } else {
                "你已经猜了 $rows / $maxAttempts 次，继续根据反馈缩小范围。"
            }
        }
        val modeText = if (practiceMode) "练习题" else "题面"
        return if (isImageGuess) {
            "$modeText 已准备好，先观察图片线索再猜一个${unitLabel}。"
        } else {
            "$modeText 已准备好，先搜索一个${unitLabel} 开始推理。"
        }
    }

    private fun updateGameMessage(message: String, isError: Boolean) {
        _uiState.update {
            it.copy(game = it.game.copy(messageText = message, messageError = isError))
        }
    }

    /**
     * Inside withContext, this is a CoroutineScope, so the call resolves to the top-level
     * stableClientId extension rather than recursing; it runs on the IO dispatcher.
     */
    private suspend fun stableClientId(): String = withContext(Dispatchers.IO) {
        this.stableClientId()
    }

    private suspend fun hasSubmittedScore(puzzleId: String): Boolean = withContext(Dispatchers.IO) {
        // Only a stored payload of exactly "1" counts as sent. A missing entry means not sent.
        LocalDownloadStore.getCache(scoreSubmitKey(puzzleId))?.payload == "1"
    }

    private fun markScoreSubmitted(puzzleId: String) {
        // Fire-and-forget write on IO. The UI flag is set at once by submitScore, before this
        // write completes.
        viewModelScope.launch(Dispatchers.IO) {
            LocalDownloadStore.saveCache(scoreSubmitKey(puzzleId), "1")
        }
    }

    private fun scoreSubmitKey(puzzleId: String): String {
        // Characters outside letters, digits and ._:- become underscores, so any puzzle id gives a
        // usable key. For example, "a b/c" becomes "a_b_c".
        return "$WORDLE_SCORE_SUBMITTED_PREFIX${puzzleId.replace(Regex("[^A-Za-z0-9._:-]"), "_")}"
    }

    /**
     * Only HTTP errors are parsed. A body shaped like {"error":{"code","message"}} with a
     * non-blank message supplies both fields. Otherwise the exception message is used, or the
     * fallback text if that is blank, and the code stays empty.
     */
    private fun resolveApiError(throwable: Throwable, fallback: String): ApiErrorInfo {
        if (throwable is HttpException) {
            val body = runCatching { throwable.response()?.errorBody()?.string().orEmpty() }.getOrDefault("")
            if (body.isNotBlank()) {
                try {
                    val root = errorJson.parseToJsonElement(body).jsonObject
                    val error = root["error"]?.jsonObject
                    val code = error?.get("code")?.jsonPrimitive?.content.orEmpty()
                    val message = error?.get("message")?.jsonPrimitive?.content.orEmpty().takeIf { it.isNotBlank() }
                    if (message != null) return ApiErrorInfo(code = code, message = message)
                } catch (_: Throwable) {
                    // Not a JSON error body; fall back to the exception message.
                }
            }
        }
        return ApiErrorInfo(code = "", message = throwable.message?.takeIf { it.isNotBlank() } ?: fallback)
    }

    private fun encodeUrl(value: String): String {
        // Form-style UTF-8 encoding, so ids with reserved characters stay within one query
        // parameter.
        return URLEncoder.encode(value, StandardCharsets.UTF_8.toString())
    }

    override fun onCleared() {
        // Stops the search and leaderboard jobs when the ViewModel is cleared.
        searchJob?.cancel()
        leaderboardJob?.cancel()
        super.onCleared()
    }
}
