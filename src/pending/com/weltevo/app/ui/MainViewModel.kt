package com.weltevo.app.ui

import com.weltevo.app.data.CachedHomePayload
import com.weltevo.app.data.SeedItem
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/**
 * 60 * 60 * 1000 = 3,600,000 ms, so cached detail entries count as fresh for one hour.
 */
private const val DETAIL_CACHE_MAX_AGE_MS = 60L * 60L * 1000L
private const val DETAIL_CACHE_PREFIX = "detail_"

private const val DISCOVER_PAGE_SIZE = 20 // 发现页面分页：每页20条

private const val DISCOVER_ARTICLE_SAMPLE_STARTUP_PAGES = 1

private const val DISCOVER_ARTICLE_SAMPLE_PAGES = 3

private const val PREFETCH_CACHE_LIMIT = 18

private const val HOME_SEED_PAGE_SIZE = 48

private const val HOME_ENRICHMENT_DELAY_MS = 750L

internal val HOME_SEED_TIME_ZONE: ZoneId = ZoneId.of("Asia/Shanghai")

internal val encyclopediaDatasetTypes = setOf(
    "mobs",
    "items",
    "blocks",
    "biomes",
    "enchantments",
    "potions",
    "status-effects",
    "structures",
    "trades",
    "mechanics",
    "advancements",
    "achievements",
    "game-rules",
    "block-states",
    "entities",
    "block-entities",
    "attributes",
    "statistics",
    "damage-types",
    "particles",
    "scoreboards",
    "registries",
    "nbt-format",
    "predicates"
)

/**
 * Returns the earliest seed published on targetDate, with equal times settled by the lower id;
 * unparseable createdAt values are skipped, and no match gives null.
 */
fun firstSeedPublishedOnDate(
    items: List<SeedItem>,
    targetDate: LocalDate
): SeedItem? {
    return items
        .mapNotNull { item -> parseSeedPublishedAt(item.createdAt)?.let { publishedAt -> item to publishedAt } }
        .filter { (_, publishedAt) -> publishedAt.toLocalDate() == targetDate }
        .minWithOrNull(
            compareBy<Pair<SeedItem, LocalDateTime>> { (_, publishedAt) -> publishedAt }
                .thenBy { (item, _) -> item.id }
        )
        ?.first
}

/**
 * A response counts only if the same resource is still shown and no newer request version has
 * started.
 */
fun isLatestResourceCommentsRequest(
    currentResourceId: Int?,
    targetResourceId: Int,
    activeRequestVersion: Long,
    responseRequestVersion: Long
): Boolean {
    return currentResourceId == targetResourceId && activeRequestVersion == responseRequestVersion
}

internal fun parseSeedPublishedAt(raw: String): LocalDateTime? {
    val normalized = raw.trim()
    if (normalized.isBlank()) return null
    // A space separator is turned into 'T' first; values with an offset are converted to
    // Asia/Shanghai local time, and blank or unparseable input gives null.
    return runCatching { LocalDateTime.parse(normalized.replace(' ', 'T'), DateTimeFormatter.ISO_LOCAL_DATE_TIME) }
        .getOrNull()
        ?: runCatching { OffsetDateTime.parse(normalized).atZoneSameInstant(HOME_SEED_TIME_ZONE).toLocalDateTime() }.getOrNull()
}

fun CachedHomePayload.cachedDiscoverRestore(): CachedDiscoverRestore {
    // Older caches without separate discover lists fall back to the shared lists, with pinned
    // articles taken out of the feed by id.
    val pinnedArticles = discoverPinnedArticles.ifEmpty { articles.filter { it.isPinned > 0 } }
    return CachedDiscoverRestore(
        pinnedArticles,
        discoverFeedArticles.ifEmpty { articles.filterNot { article -> pinnedArticles.any { it.id == article.id } } },
        discoverFeedResources.ifEmpty { latestResources.ifEmpty { resources } },
        discoverFeedSkins.ifEmpty { skins },
        discoverFeedServers
    )
}

/**
 * Only a non-initial refresh that forces the network skips the startup-optimized path.
 */
fun shouldUseStartupOptimizedRefresh(initial: Boolean, forceNetwork: Boolean): Boolean {
    return initial || !forceNetwork
}
