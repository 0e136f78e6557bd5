package com.weltevo.app.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.weltevo.app.auth.WechatAuthManager
import com.weltevo.app.data.CachedHomePayload
import com.weltevo.app.data.PagedResponse
import com.weltevo.app.data.ResourceItem
import com.weltevo.app.data.SeedItem
import com.weltevo.app.data.ServerListPayload
import com.weltevo.app.data.SkinPagedResponse
import com.weltevo.app.data.WelteVoRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.concurrent.atomic.AtomicLong

/**
 * 60 * 60 * 1000 = 3,600,000 ms, so cached detail entries count as fresh for one hour.
 */
private const val DETAIL_CACHE_MAX_AGE_MS = 60L * 60L * 1000L
internal const val DETAIL_CACHE_PREFIX = "detail_"

internal const val DISCOVER_PAGE_SIZE = 20 // 发现页面分页：每页20条

private const val DISCOVER_ARTICLE_SAMPLE_STARTUP_PAGES = 1

internal const val DISCOVER_ARTICLE_SAMPLE_PAGES = 3

internal const val PREFETCH_CACHE_LIMIT = 18

internal const val HOME_SEED_PAGE_SIZE = 48

internal const val HOME_ENRICHMENT_DELAY_MS = 750L

/**
 * The app's state holder: the one [MainUiState], the repository it loads through, and the page
 * caches of the lists. Its members live as extension functions in their own files. A new model
 * shows the cached home and the stored sign-in at once, then refreshes from the network; WeChat
 * answers reach it while it lives.
 */
class MainViewModel : ViewModel() {
    internal val repository = WelteVoRepository()
    internal val _uiState = MutableStateFlow(MainUiState())
    val uiState: StateFlow<MainUiState> = _uiState.asStateFlow()
    internal val json = Json { ignoreUnknownKeys = true }

    /** Fetched list pages by their page and filters, oldest first, at most [PREFETCH_CACHE_LIMIT] each. */
    internal val resourcePageCache = LinkedHashMap<ResourcePrefetchKey, PagedResponse<ResourceItem>>()
    internal val skinPageCache = LinkedHashMap<SkinPrefetchKey, SkinPagedResponse>()
    internal val serverPageCache = LinkedHashMap<ServerPrefetchKey, ServerListPayload>()

    init {
        viewModelScope.launch { WechatAuthManager.results.collect(WechatAuthCollector(this@MainViewModel)) }
        viewModelScope.launch {
            restoreHomeFromCache()
            restoreCachedHomeState()
            restoreAuthSession()
            refreshAll(initial = true)
        }
    }

    /**
     * Reloads everything. [initial] marks the start-up load (a spinner instead of the background
     * sync), which, like a refresh without [forceNetwork], fetches only the discover snapshot and
     * the home; a pull to refresh fetches every list and ranking.
     */
    fun refreshAll(initial: Boolean = false, forceNetwork: Boolean = true) {
        viewModelScope.launch { RefreshAllAction(this@MainViewModel, initial, forceNetwork)(viewModelScope) }
    }
}

/**
 * One detail through the local cache: an entry saved under "detail_<kind>_<id>" less than an hour
 * ago is decoded and returned without a request; otherwise [fetch] runs and its answer is saved.
 */
internal suspend fun <T : Any> MainViewModel.loadDetailThroughCache(
    kind: String,
    id: Any,
    serializer: KSerializer<T>,
    fetch: suspend () -> T?
): T? {
    val key = "$DETAIL_CACHE_PREFIX${kind}_$id"
    loadFreshDetailRecord(key)
        ?.takeIf { System.currentTimeMillis() - it.updatedAt < DETAIL_CACHE_MAX_AGE_MS }
        ?.let { record -> runCatching { json.decodeFromString(serializer, record.payload) }.getOrNull() }
        ?.let { return it }
    return fetch()?.also { saveDetailCache(key, json.encodeToString(serializer, it)) }
}

/**
 * Counts the requests of the open detail page (resource, skin, server, article, wallpaper or seed).
 * One page is open at a time and each opening loads it again, so only the newest request's answer
 * is shown.
 */
internal val detailRequestVersion = AtomicLong()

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
        ?: runCatching { OffsetDateTime.parse(normalized.replace(' ', 'T')).atZoneSameInstant(HOME_SEED_TIME_ZONE).toLocalDateTime() }.getOrNull()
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
