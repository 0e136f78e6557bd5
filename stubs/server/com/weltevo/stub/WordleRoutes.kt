// Stand-in for the Minecraft Wordle game API (modes, puzzles, suggestions, guesses with per-field
// feedback, answers, clue images and the leaderboard), from data/wordle.json.
package com.weltevo.stub

import java.awt.image.BufferedImage
import java.time.LocalDate
import java.time.ZoneId
import kotlin.random.Random
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.put
import okhttp3.mockwebserver.MockResponse

object WordleRoutes : StubRoutes {
    override val area = "wordle"
    private const val MAX_ATTEMPTS = 5
    private var seed = JsonObject(emptyMap())
    private val puzzles = mutableMapOf<String, Puzzle>()
    private val plays = mutableMapOf<String, Play>()
    private var scores = mutableListOf<JsonObject>()
    private var practiceCount = 0

    /** A puzzle: its mode, "daily" or "practice", its day and the answers' slugs. */
    private class Puzzle(val id: String, val mode: String, val type: String, val date: LocalDate, val answers: List<String>)

    /** One client's guesses on one puzzle. */
    private class Play(val rows: MutableList<JsonObject> = mutableListOf(), var correct: Boolean = false) {
        val finished get() = correct || rows.size >= MAX_ATTEMPTS
    }

    override fun reset(seed: JsonObject) {
        this.seed = seed
        puzzles.clear()
        plays.clear()
        practiceCount = 0
        scores = seed.list("scores").map { s ->
            JsonObject(s + ("date" to JsonPrimitive(today().minusDays(s["days_ago"].int().toLong()).toString())))
        }.toMutableList()
    }

    /** Test hook: the answers' slugs of [puzzleId]. */
    fun answerOf(puzzleId: String): List<String> = puzzles.getValue(puzzleId).answers

    /** Test hook: makes [slugs] the answers of [puzzleId]. */
    fun setAnswers(puzzleId: String, slugs: List<String>) {
        puzzles.getValue(puzzleId).let { puzzles[puzzleId] = Puzzle(it.id, it.mode, it.type, it.date, slugs) }
    }

    /** Test hook: the stored leaderboard scores of [puzzleId]. */
    fun scoresOf(puzzleId: String): List<JsonObject> = scores.filter { it["puzzle_id"].text() == puzzleId }

    override fun handle(call: StubCall): MockResponse? {
        fun on(method: String, name: String) = call.match(method, "games/minecraft-wordle/$name") != null
        return when {
            on("GET", "modes") -> ok(buildJsonObject { put("modes", JsonArray(modes().map(::modeJson))) })
            on("GET", "puzzle") -> puzzle(call)
            on("GET", "suggest") -> {
                val q = call.query("q").orEmpty()
                val found = pool(call.query("mode").orEmpty()).search(q, "name_zh", "name_en", "slug")
                ok(buildJsonObject { put("items", JsonArray(found.take(call.queryInt("limit", 12)).map(::public))) })
            }
            on("POST", "guess") -> guess(call)
            on("GET", "previous-answer") -> {
                val yesterday = daily(call.query("mode").orEmpty(), today().minusDays(1))
                ok(buildJsonObject { put("date", yesterday.date.toString()); put("answer", answer(yesterday)) })
            }
            on("GET", "practice-answer") -> puzzles[call.query("puzzle_id")]?.takeIf { it.type == "practice" }?.let { p ->
                ok(buildJsonObject { put("puzzle_id", p.id); put("mode", p.mode); put("answer", answer(p)) })
            } ?: fail(403, "not_practice", "只有练习题可以查看答案")
            on("GET", "leaderboard") -> {
                val mode = call.query("mode") ?: "blocks"
                val period = call.query("period") ?: "weekly"
                ok(buildJsonObject {
                    put("mode", mode); put("period", period); put("date", today().toString())
                    put("items", JsonArray(board(mode, period).take(call.queryInt("limit", 100))))
                })
            }
            on("POST", "leaderboard-submit") -> submit(call)
            on("GET", "clue-image") -> clueImage(call)
            else -> null
        }
    }

    private fun today(): LocalDate = LocalDate.now(ZoneId.of("Asia/Shanghai"))

    private fun modes() = seed.list("modes")

    private fun mode(id: String) = modes().firstOrNull { it["id"].text() == id }

    private fun pool(mode: String): List<JsonObject> =
        mode(mode)?.let { (seed["candidates"] as JsonObject).list(it["pool"].text()) }.orEmpty()

    private fun modeJson(mode: JsonObject) = buildJsonObject {
        listOf("id", "name", "mode_type", "answer_count_per_puzzle").forEach { put(it, mode[it]!!) }
        put("max_attempts", MAX_ATTEMPTS)
        put("candidate_count", pool(mode["id"].text()).size)
        put("fields", JsonArray(mode.list("field_meta").map { it["key"]!! }))
    }

    /** A candidate as the app sees it, without its attributes. */
    private fun public(candidate: JsonObject) = JsonObject(candidate.filterKeys { it in setOf("slug", "name_zh", "name_en", "category") })

    /** The puzzle's answer: the candidate itself, or {items} when it has two. */
    private fun answer(p: Puzzle): JsonObject {
        val items = p.answers.map { slug -> public(pool(p.mode).first { it["slug"].text() == slug }) }
        return items.singleOrNull() ?: buildJsonObject { put("items", JsonArray(items)) }
    }

    /** The mode's daily puzzle of [date]: the same answers for everyone that day. */
    private fun daily(mode: String, date: LocalDate): Puzzle = puzzles.getOrPut("daily:$mode:$date") {
        val candidates = pool(mode)
        val first = Math.floorMod("$mode|$date".hashCode(), candidates.size)
        val count = mode(mode)!!["answer_count_per_puzzle"].int()
        Puzzle("daily:$mode:$date", mode, "daily", date, (0 until count).map { candidates[(first + it) % candidates.size]["slug"].text() })
    }

    /** A practice puzzle drawn at random, new on every call. */
    private fun practice(mode: String): Puzzle {
        val count = mode(mode)!!["answer_count_per_puzzle"].int()
        val answers = pool(mode).shuffled(Random).take(count).map { it["slug"].text() }
        return Puzzle("practice:$mode:${++practiceCount}", mode, "practice", today(), answers).also { puzzles[it.id] = it }
    }

    private fun playOf(clientId: String, p: Puzzle) = plays.getOrPut("$clientId|${p.id}") { Play() }

    private fun stateJson(p: Puzzle, play: Play) = buildJsonObject {
        put("puzzle_id", p.id); put("mode", p.mode); put("rows", JsonArray(play.rows))
        put("attempt_index", play.rows.size); put("remaining_attempts", MAX_ATTEMPTS - play.rows.size)
        put("is_correct", play.correct); put("is_finished", play.finished); put("max_attempts", MAX_ATTEMPTS)
    }

    private fun puzzle(call: StubCall): MockResponse {
        val mode = mode(call.query("mode").orEmpty()) ?: return fail(404, "mode_not_found", "没有这个模式")
        val id = mode["id"].text()
        val p = if (call.query("type") == "practice") practice(id) else daily(id, today())
        return ok(buildJsonObject {
            put("puzzle_id", p.id); put("mode", id); put("type", p.type); put("date", p.date.toString())
            put("max_attempts", MAX_ATTEMPTS); put("mode_type", mode["mode_type"]!!)
            put("candidate_count", pool(id).size); put("answer_count", p.answers.size)
            put("answer_count_per_puzzle", mode["answer_count_per_puzzle"]!!)
            put("completed_players", plays.filterKeys { it.endsWith("|${p.id}") }.count { it.value.finished })
            put("field_meta", mode["field_meta"]!!)
            put("state", stateJson(p, playOf(call.query("client_id").orEmpty(), p)))
        })
    }

    /** Compares the guess with the answer field by field and records the row. */
    private fun guess(call: StubCall): MockResponse {
        val p = puzzles[call.text("puzzle_id")] ?: return fail(404, "puzzle_not_found", "题目不存在，请重新加载")
        if (p.type == "daily" && p.date != today()) return fail(409, "daily_expired", "今日题已更新，请重新加载")
        val play = playOf(call.text("client_id"), p)
        if (play.finished) return fail(409, "daily_finished", "本题已经结束")
        val slugs = (call.body["guess_slugs"] as? JsonArray)?.map { it.text() } ?: listOf(call.text("guess_slug"))
        val guesses = slugs.map { slug -> pool(p.mode).firstOrNull { it["slug"].text() == slug } ?: return fail(422, "unknown_guess", "没有这个候选") }
        val answer = pool(p.mode).first { it["slug"].text() == p.answers.first() }
        val feedback = mode(p.mode)!!.list("field_meta").map { field -> cell(field, guesses.first(), answer) }
            .ifEmpty { guesses.map { cell(it["slug"].text(), it["name_zh"].text(), if (it["slug"].text() in p.answers) "exact" else "none", it["name_zh"]) } }
        play.correct = slugs.toSet() == p.answers.toSet()
        play.rows += buildJsonObject {
            put("attempt_index", play.rows.size + 1); put("guess", public(guesses.first()))
            put("guesses", JsonArray(guesses.map(::public))); put("feedback", JsonArray(feedback))
        }
        return ok(JsonObject(play.rows.last() + buildJsonObject {
            put("puzzle_id", p.id); put("mode", p.mode); put("type", p.type); put("max_attempts", MAX_ATTEMPTS)
            put("remaining_attempts", MAX_ATTEMPTS - play.rows.size)
            put("is_correct", play.correct); put("is_finished", play.finished)
            put("answer", if (p.type == "practice" && play.correct) answer(p) else JsonNull)
            put("state", stateJson(p, play))
        }))
    }

    /** One feedback cell: exact, or for numbers higher/lower (the answer's side), for lists partial. */
    private fun cell(field: JsonObject, guess: JsonObject, answer: JsonObject): JsonObject {
        val key = field["key"].text()
        val g = guess[key]
        val a = answer[key]
        val status = when {
            g == a -> "exact"
            field["compare"].text() == "number" -> if (a.int() > g.int()) "higher" else "lower"
            field["compare"].text() == "set" -> {
                val gs = g!!.jsonArray.map { it.text() }.toSet()
                if (a!!.jsonArray.any { it.text() in gs }) "partial" else "none"
            }
            else -> "none"
        }
        return cell(key, field["label"].text(), status, g)
    }

    private fun cell(key: String, label: String, status: String, value: JsonElement?) = buildJsonObject {
        put("key", key); put("label", label); put("status", status); put("guess_value", value ?: JsonNull)
    }

    /** Each player's total in [mode] over [period] (last 7 days, this month or all), best first. */
    private fun board(mode: String, period: String): List<JsonObject> {
        val today = today()
        val inPeriod = scores.filter { it["mode"].text() == mode }.filter {
            val date = LocalDate.parse(it["date"].text())
            when (period) {
                "weekly" -> date > today.minusDays(7)
                "monthly" -> date.year == today.year && date.month == today.month
                else -> true
            }
        }
        return inPeriod.groupBy { it["user_id"].int() }.values
            .sortedByDescending { rows -> rows.sumOf { it["score"].int() } }
            .mapIndexed { index, rows ->
                val wins = rows.filter { it["is_correct"].text() == "true" }
                buildJsonObject {
                    put("rank", index + 1); put("player_name", rows.last()["player_name"]!!)
                    put("entry_source", rows.last()["entry_source"]!!); put("score", rows.sumOf { it["score"].int() })
                    put("wins", wins.size); put("played_days", rows.map { it["date"].text() }.distinct().size)
                    put("best_attempts", wins.minOfOrNull { it["attempts"].int() })
                }
            }
    }

    /** Stores a signed-in player's daily score, once per puzzle and user. */
    private fun submit(call: StubCall): MockResponse {
        val user = AccountRoutes.userOf(call) ?: return AccountRoutes.unauthorized()
        val p = puzzles[call.text("puzzle_id")]?.takeIf { it.type == "daily" } ?: return fail(422, "invalid_puzzle", "只能提交每日题成绩")
        if (scores.any { it["puzzle_id"].text() == p.id && it["user_id"].int() == user["id"].int() }) {
            return fail(409, "already_submitted", "本题成绩已提交")
        }
        val attempts = call.body["attempts"].int()
        val correct = call.body["is_correct"].text() == "true"
        val score = when {
            !correct -> if (attempts == MAX_ATTEMPTS) 1 else 0
            attempts <= 2 -> 20
            else -> mapOf(3 to 10, 4 to 8, 5 to 6)[attempts] ?: 0
        }
        scores += buildJsonObject {
            put("user_id", user["id"].int()); put("player_name", call.text("player_name")); put("mode", p.mode)
            put("puzzle_id", p.id); put("date", p.date.toString()); put("score", score)
            put("attempts", attempts); put("is_correct", correct); put("entry_source", "app")
        }
        return ok(buildJsonObject {
            put("mode", p.mode); put("date", p.date.toString()); put("player_name", call.text("player_name"))
            put("entry_source", "app"); put("score", score); put("items", JsonArray(board(p.mode, "weekly")))
        })
    }

    /**
     * The answer's mosaic as a PNG: a grid coloured from the answers' slugs that gets finer with
     * each attempt (the practice `attempts` parameter, else the client's rows).
     */
    private fun clueImage(call: StubCall): MockResponse {
        val p = puzzles[call.query("puzzle_id")] ?: return notFound()
        val stage = call.query("attempts")?.toIntOrNull() ?: playOf(call.query("client_id").orEmpty(), p).rows.size
        val cells = 2 shl stage.coerceIn(0, 4)
        val image = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until 64) for (y in 0 until 64) {
            image.setRGB(x, y, "${p.answers}|${x * cells / 64}|${y * cells / 64}".hashCode() and 0xFFFFFF)
        }
        return png(image)
    }
}
