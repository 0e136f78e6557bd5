package com.weltevo.app.ui

import com.weltevo.app.data.MinecraftWordleCandidate
import com.weltevo.app.data.MinecraftWordleFeedbackCell
import com.weltevo.app.data.MinecraftWordleLeaderboardEntry
import com.weltevo.app.data.MinecraftWordleMode
import com.weltevo.app.data.withHostSetting
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.jsonPrimitive

private val MINECRAFT_WORDLE_API_BASE: String
    get() = withHostSetting("https://www.wordle-games.example/api/v1/games/minecraft-wordle")

private const val WORDLE_CLIENT_ID_CACHE_KEY = "minecraft_wordle_android_client_id"

private const val WORDLE_MAX_ATTEMPTS = 5

private const val WORDLE_SCORE_SUBMITTED_PREFIX = "minecraft_wordle_score_submitted_"

private const val WORDLE_SEARCH_DEBOUNCE_MS = 280L

/**
 * Date formatting and "today" checks use this zone, not the device zone.
 */
private val MINECRAFT_WORDLE_TIME_ZONE: ZoneId = ZoneId.of("Asia/Shanghai")

internal val minecraftWordleModeCopies = mapOf(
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
 * Unknown slugs fall back to the blocks copy, so this never throws.
 */
internal fun minecraftWordleCopyFor(mode: String): MinecraftWordleModeCopy =
    minecraftWordleModeCopies[mode] ?: minecraftWordleModeCopies.getValue("blocks")

/**
 * Only mobs and mobs-duo are image modes, and only mobs-duo has two species.
 */
internal fun fallbackMinecraftWordleModes(): List<MinecraftWordleMode> =
    minecraftWordleModeCopies.entries.map { (slug, copy) ->
        MinecraftWordleMode(
            slug = slug,
            name = copy.name,
            status = "active",
            visualType = if (slug == "mobs" || slug == "mobs-duo") "image_guess" else "attribute_compare",
            maxAttempts = 5,
            speciesCount = if (slug == "mobs-duo") 2 else 1
        )
    }

@Suppress("unused")
internal fun formatMinecraftWordleDate(rawDate: String, today: LocalDate = LocalDate.now(MINECRAFT_WORDLE_TIME_ZONE)): String {
    // An unparseable date falls back to today instead of failing.
    val parsedDate = runCatching { LocalDate.parse(rawDate.trim()) }.getOrNull() ?: today
    return "${parsedDate.monthValue}月${parsedDate.dayOfMonth}日"
}

@Suppress("unused")
internal fun minecraftWordleDateKind(rawDate: String, today: LocalDate = LocalDate.now(MINECRAFT_WORDLE_TIME_ZONE)): String {
    val parsedDate = runCatching { LocalDate.parse(rawDate.trim()) }.getOrNull() ?: today
    return if (parsedDate == today) "今日题" else "每日题"
}

@Suppress("unused")
internal fun limitMinecraftWordleLeaderboardItems(items: List<MinecraftWordleLeaderboardEntry>): List<MinecraftWordleLeaderboardEntry> =
    items.take(100)

/**
 * Multi-target answers use their items list. A single answer counts only when its slug is
 * non-blank.
 */
internal fun answerItems(answer: MinecraftWordleCandidate?): List<MinecraftWordleCandidate> =
    when {
        answer == null -> emptyList()
        answer.items.isNotEmpty() -> answer.items
        else -> listOf(answer).filter { it.slug.isNotBlank() }
    }

/**
 * Array values are joined with 、, skipping non-primitive elements. Missing, blank or unreadable
 * values show 未知.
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

internal fun minecraftWordleScoreForResult(isCorrect: Boolean, attempts: Int): Int {
    // A loss earns 1 point only when all 5 attempts were used. For example, failing at attempt 5
    // gives 1, and failing at 3 gives 0.
    if (!isCorrect) return if (attempts == WORDLE_MAX_ATTEMPTS) 1 else 0
    // Wins score 20 at 1 or 2 attempts, then drop off; counts outside 1..5 give 0.
    return when (attempts) {
        1 -> 20
        2 -> 20
        3 -> 10
        4 -> 8
        5 -> 6
        else -> 0
    }
}
