/*
 * Runs one full home-screen refresh for MainViewModel and writes the outcome into its shared
 * `_uiState`. A discover snapshot is fetched first, and then the remaining sections are loaded in
 * parallel as coroutines in the caller's scope. Most sections are skipped in startup-optimized
 * mode and filled from the snapshot instead. The results are combined into one `RefreshPayload`,
 * which `applyPayload` writes to state before it caches pages, reruns search or prefetch, persists
 * a JSON copy of the home data and schedules the seed refresh. If any step throws, only the
 * loading flags and the error message change, and a separate discover-feed refresh may run.
 */
package com.weltevo.app.ui

import com.weltevo.app.data.CachedHomePayload
import com.weltevo.app.data.MobileRankingPayload
import com.weltevo.app.data.PagedResponse
import com.weltevo.app.data.Pagination
import com.weltevo.app.data.ServerFilters
import com.weltevo.app.data.ServerListPayload
import com.weltevo.app.data.SkinPagedResponse

import java.time.LocalDate

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

/**
 * One-shot refresh action. `initial` decides whether the UI shows a first-load spinner
 * (`isLoading`) or a pull-to-refresh state (`isRefreshing`). `forceNetwork` enables a cache-bust
 * timestamp. Both flags together pick the startup-optimized path through
 * `shouldUseStartupOptimizedRefresh`.
 */
internal class RefreshAllAction(
    private val model: MainViewModel,
    private val initial: Boolean,
    private val forceNetwork: Boolean
) {
    /**
     * Every `async` job is started in the supplied scope and awaited before the payload is built.
     * An exception from any fetch or await lands in `onFailure`, so the state update in
     * `applyPayload` happens either completely or not at all.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        // The timestamp exists only for forced refreshes. It is passed as the cache-bust value to
        // the snapshot fetch, to the latest-articles request and to `refreshDiscoverFeed`, and it
        // stays null on every other refresh.
        val startedAt = if (forceNetwork) System.currentTimeMillis() else null
        val shouldUseStartupOptimizedRefresh = com.weltevo.app.ui.shouldUseStartupOptimizedRefresh(
            initial = initial,
            forceNetwork = forceNetwork
        )
        // Set to true once the discover snapshot has been applied. The failure handler reads it to
        // decide whether to replace the error message and whether to fall back to
        // `refreshDiscoverFeed`.
        var usedNetwork = false
        // Resets the ranking maps to their defaults before anything loads, and passes
        // `homeHeroRankingKeys` so those keys' loading map is built from them while the hero
        // rankings load. This also clears any earlier error.
        model._uiState.update {
            it.copy(
                isLoading = initial,
                isRefreshing = !initial,
                errorMessage = null,
                rankingPages = model.defaultRankingPageMap(),
                rankingHasMore = model.defaultRankingHasMoreMap(),
                rankingLoading = model.defaultRankingLoadingMap(model.homeHeroRankingKeys),
                rankingLoadingMore = model.defaultRankingLoadingMap()
            )
        }
        runCatching {
            // Started before the snapshot fetch so the release-info request overlaps it. It is
            // awaited only after the rankings are merged, and a null result falls back to the
            // defaults used in the payload.
            val appReleaseInfoDeferred = scope.async {
                model.appReleaseDeferred()
            }
            // The startup path loads a single page per section, a full refresh loads three.
            val snapshot = model.fetchDiscoverSnapshot(
                articlePage = 1,
                resourcePage = 1,
                skinPage = 1,
                serverPage = 1,
                articleSamplePages = if (shouldUseStartupOptimizedRefresh) 1 else 3,
                perPage = 20,
                cacheBust = startedAt
            )
            model.applyDiscoverSnapshot(snapshot)
            // From this point a later failure keeps the current error message and does not trigger
            // `refreshDiscoverFeed`, because the snapshot's content is already in state.
            usedNetwork = true
            withContext(Dispatchers.IO) {
                model.applyDiscoverSnapshot(snapshot)
            }

            // Meta, site meta and home data are requested in both modes. Only the sections below
            // are skipped on the startup-optimized path.
            val metaDeferred = scope.async { model.metaDeferred() }
            val siteMetaDeferred = scope.async { loadSiteMeta(model.repository) }
            val homeDeferred = scope.async { model.homeDeferred() }
            // On the startup-optimized path this and the other optional deferreds stay null, and
            // the awaits below then fall back to data taken from the snapshot.
            val resourcesDeferred = if (shouldUseStartupOptimizedRefresh) {
                null
            } else {
                scope.async { loadResourcePage(model.repository, model.uiState) }
            }
            val serversDeferred = if (shouldUseStartupOptimizedRefresh) {
                null
            } else {
                scope.async { loadServerList(model.repository, model.uiState) }
            }
            val latestResourcesDeferred = if (shouldUseStartupOptimizedRefresh) {
                null
            } else {
                scope.async { model.latestResourceDeferred() }
            }
            val skinsDeferred = if (shouldUseStartupOptimizedRefresh) {
                null
            } else {
                scope.async { loadSkinPage(model.repository, model.uiState) }
            }
            val latestSkinsDeferred = if (shouldUseStartupOptimizedRefresh) {
                null
            } else {
                scope.async { model.latestSkinDeferred() }
            }
            val latestArticlesDeferred = if (shouldUseStartupOptimizedRefresh) {
                null
            } else {
                scope.async { model.latestArticleDeferred(requestCacheBust = startedAt) }
            }
            // Starts one async ranking request per hero ranking key. In startup-optimized mode the
            // map is empty, so no ranking request is made and the default page and has-more maps
            // are used.
            val rankingDeferreds = if (shouldUseStartupOptimizedRefresh) {
                emptyMap()
            } else {
                model.homeHeroRankingKeys.associateWith { key ->
                    scope.async { loadMobileRankings(model.repository, key) }
                }
            }
            // Local downloads, saved skins and page history come from the device, so they are
            // loaded in both modes.
            val localResourceDownloadsDeferred = scope.async { localResourceDownloadsDeferred() }
            val localSavedSkinsDeferred = scope.async { localSavedSkinsDeferred() }
            val pageHistoryDeferred = scope.async { loadPageHistoryOnIo() }

            // Sections that were not requested fall back to the discover snapshot.
            val resourcePage = resourcesDeferred?.await()
                ?: PagedResponse(snapshot.resources, snapshot.resourcePagination)
            // Without a server request the server payload is rebuilt from the snapshot's servers,
            // pagination and filter options. `recommendedItems` is empty in that case because the
            // snapshot carries none.
            val serverPayload = serversDeferred?.await()
                ?: ServerListPayload(
                    items = snapshot.servers,
                    pagination = snapshot.serversPagination,
                    filters = ServerFilters(
                        versions = snapshot.serverVersionOptions,
                        categories = snapshot.serverCategoryOptions,
                        categoryNames = snapshot.serverCategoryNameMap
                    ),
                    recommendedItems = emptyList()
                )
            // These awaits return null on the startup path. The payload then takes the first 9
            // resources and the first 10 skins from the page results as the "latest" lists.
            val latestResourcePage = latestResourcesDeferred?.await()
            val skinPage = skinsDeferred?.await()
                ?: SkinPagedResponse(snapshot.skins, snapshot.skinsPagination)
            val latestSkinPage = latestSkinsDeferred?.await()
            // The fallback puts pinned articles before feed articles, and `distinctBy` keeps the
            // first occurrence of each id, so a pinned article that also appears in the feed is
            // listed once, in its pinned position. For example, `articlePage` = 2 with
            // `articleHasMore` gives `totalPages` = 3, and `applyPayload` then sets
            // `homeArticlesHasMore` to true because 2 < 3. Without more articles `totalPages` is 2
            // and has-more is false.
            val latestArticlePage = latestArticlesDeferred?.await()
                ?: PagedResponse(
                    items = (snapshot.pinnedArticles + snapshot.articles).distinctBy { it.id },
                    pagination = Pagination(
                        page = snapshot.articlePage,
                        perPage = 20,
                        totalPages = if (snapshot.articleHasMore) snapshot.articlePage + 1 else snapshot.articlePage
                    )
                )
            val rankingMap = rankingDeferreds.mapValues { (_, deferred) -> deferred.await() }
            // Merges each key's ranking payload into one `MobileRankingPayload` through
            // `mergeRankingPayload`, starting from an empty payload. An empty ranking map leaves
            // the result as the empty default.
            val rankings = rankingMap.entries.fold(MobileRankingPayload()) { merged, (key, ranking) ->
                model.mergeRankingPayload(merged, ranking, key)
            }
            val appReleaseInfo = appReleaseInfoDeferred.await()
            // Keys that were fetched override the defaults with their returned page, raised to at
            // least 1, so a server page of 0 is stored as 1. Keys that were not fetched keep their
            // default entries.
            val resolvedRankingPages = if (rankingMap.isEmpty()) {
                model.defaultRankingPageMap()
            } else {
                model.defaultRankingPageMap().toMutableMap().apply {
                    rankingMap.forEach { (key, payload) ->
                        put(key, payload.page.coerceAtLeast(1))
                    }
                }
            }
            // Same override for has-more flags: only fetched keys take the server's `hasMore`, and
            // all other keys keep their defaults.
            val resolvedRankingHasMore = if (rankingMap.isEmpty()) {
                model.defaultRankingHasMoreMap()
            } else {
                model.defaultRankingHasMoreMap().toMutableMap().apply {
                    rankingMap.forEach { (key, payload) ->
                        put(key, payload.hasMore)
                    }
                }
            }

            // The remaining awaits happen while this payload is built, so a failure in meta, home,
            // site meta or local data still fails the whole refresh. The login persistence days
            // default to 30 and are clamped to 1 through 365, so 0 becomes 1 and 400 becomes 365.
            // The ask entry and ads flags default to true when release info is missing.
            // `todayFirstSeed` is recomputed from the current state's seed against today's date in
            // `HOME_SEED_TIME_ZONE`.
            RefreshPayload(
                meta = metaDeferred.await(),
                resourceVersions = siteMetaDeferred.await().versions,
                home = homeDeferred.await(),
                resources = resourcePage.items,
                latestResources = latestResourcePage?.items ?: resourcePage.items.take(9),
                resourcesPagination = resourcePage.pagination,
                servers = serverPayload.items,
                recommendedServers = serverPayload.recommendedItems,
                serverCategoryOptions = serverPayload.filters.categories,
                serverCategoryNameMap = serverPayload.filters.categoryNames,
                serverVersionOptions = serverPayload.filters.versions,
                serversPagination = serverPayload.pagination,
                skins = skinPage.items,
                latestSkins = latestSkinPage?.items ?: skinPage.items.take(10),
                latestArticles = latestArticlePage.items,
                todayFirstSeed = firstSeedPublishedOnDate(
                    listOfNotNull(model._uiState.value.todayFirstSeed),
                    LocalDate.now(HOME_SEED_TIME_ZONE)
                ),
                discoverSnapshot = snapshot,
                articlesPagination = latestArticlePage.pagination,
                skinsPagination = skinPage.pagination,
                rankings = rankings,
                rankingPages = resolvedRankingPages,
                rankingHasMore = resolvedRankingHasMore,
                appAnnouncementHtml = appReleaseInfo?.announcementHtml.orEmpty(),
                appLoginPersistDays = (appReleaseInfo?.loginPersistDays ?: 30).coerceIn(1, 365),
                appAskEntryEnabled = appReleaseInfo?.askEntryEnabled ?: true,
                appAdsEnabled = appReleaseInfo?.adsEnabled ?: true,
                localResourceDownloads = localResourceDownloadsDeferred.await(),
                localSavedSkins = localSavedSkinsDeferred.await(),
                recentPageOpens = pageHistoryDeferred.await()
            )
        }.onSuccess { payload ->
            applyPayload(payload)
        }.onFailure { throwable ->
            model._uiState.update { state ->
                state.copy(
                    isLoading = false,
                    isRefreshing = false,
                    rankingLoading = model.defaultRankingLoadingMap(),
                    rankingLoadingMore = model.defaultRankingLoadingMap(),
                    errorMessage = if (usedNetwork) {
                        // When the snapshot was already applied, the error message the state holds
                        // now is left unchanged instead of being replaced by this failure.
                        state.errorMessage
                    } else {
                        // Otherwise the message is derived from the throwable, with a fixed
                        // fallback text passed in for when no message can be resolved.
                        model.resolveUiErrorMessage(throwable, "加载失败，请稍后重试")
                    }
                )
            }
            // Runs only when the snapshot never reached state, so the discover section can still
            // load on its own with the same cache-bust value.
            if (!usedNetwork) {
                model.refreshDiscoverFeed(startedAt)
            }
        }
    }

    /**
     * Writes the payload into state in one `update`, then runs the follow-up steps in order. The
     * cache calls below read keyword and page numbers from the state as it stands after this
     * update.
     */
    private suspend fun applyPayload(payload: RefreshPayload) {
                // Total page counts are raised to at least 1, so an empty result still reports one
                // page. Ranking loading flags are cleared here because the rankings have finished
                // loading.
                model._uiState.update { state ->
                    state.copy(
                        isLoading = false,
                        isRefreshing = false,
                        resourceTotalPages = payload.resourcesPagination.totalPages.coerceAtLeast(1),
                        skinTotalPages = payload.skinsPagination.totalPages.coerceAtLeast(1),
                        serverTotalPages = payload.serversPagination.totalPages.coerceAtLeast(1),
                        meta = payload.meta,
                        resourceVersions = payload.resourceVersions,
                        home = payload.home,
                        searchResources = payload.resources,
                        searchSkins = payload.skins,
                        servers = payload.servers,
                        recommendedServers = payload.recommendedServers,
                        serverCategoryOptions = payload.serverCategoryOptions,
                        serverCategoryNameMap = payload.serverCategoryNameMap,
                        serverVersionOptions = payload.serverVersionOptions,
                        latestResources = payload.latestResources,
                        latestSkins = payload.latestSkins,
                        latestArticles = payload.latestArticles,
                        todayFirstSeed = payload.todayFirstSeed,
                        homeArticlesFeed = payload.latestArticles,
                        // Freshly loaded articles are all marked as published.
                        homeArticleAuditStatus = payload.latestArticles.associate { it.id to "published" },
                        detailArticle = null,
                        homeArticlesPage = payload.articlesPagination.page.coerceAtLeast(1),
                        homeArticlesHasMore = payload.articlesPagination.page < payload.articlesPagination.totalPages,
                        homeArticlesLoadingMore = false,
                        downloadResources = payload.resources,
                        rankingData = payload.rankings,
                        rankingPages = payload.rankingPages,
                        rankingHasMore = payload.rankingHasMore,
                        rankingLoading = model.defaultRankingLoadingMap(),
                        rankingLoadingMore = model.defaultRankingLoadingMap(),
                        localResourceDownloads = payload.localResourceDownloads,
                        localSavedSkins = payload.localSavedSkins,
                        recentPageOpens = payload.recentPageOpens,
                        appAnnouncementHtml = payload.appAnnouncementHtml,
                        appLoginPersistDays = payload.appLoginPersistDays,
                        appAskEntryEnabled = payload.appAskEntryEnabled,
                        appAdsEnabled = payload.appAdsEnabled
                    )
                }
                // The resource, skin and server pages are cached under the current normalized
                // keyword and the current page numbers in state, matching the data just written.
                model.cacheResourcePage(
                    state = model._uiState.value,
                    payload = PagedResponse(payload.resources, payload.resourcesPagination),
                    payloadKeyword = model.normalizedKeyword(model._uiState.value.keyword),
                    payloadPage = model._uiState.value.resourcePage
                )
                model.cacheSkinPage(
                    state = model._uiState.value,
                    payload = SkinPagedResponse(payload.skins, payload.skinsPagination),
                    payloadKeyword = model.normalizedKeyword(model._uiState.value.keyword),
                    payloadPage = model._uiState.value.skinPage
                )
                model.cacheServerPage(
                    state = model._uiState.value,
                    payload = ServerListPayload(
                        items = payload.servers,
                        pagination = payload.serversPagination,
                        filters = ServerFilters(
                            versions = payload.serverVersionOptions,
                            categories = payload.serverCategoryOptions,
                            categoryNames = payload.serverCategoryNameMap
                        ),
                        recommendedItems = payload.recommendedServers
                    ),
                    payloadPage = model._uiState.value.serverPage
                )
                // The profile is reloaded only when a non-blank auth token is present.
                if (!model._uiState.value.authToken.isNullOrBlank()) {
                    model.loadProfile()
                }
                // Whether WeChat sign-in is offered is read again with every refresh.
                model.loadWechatLoginConfig()
                // A non-blank keyword reruns the search so results match the new data. Otherwise
                // the search articles become the latest articles and the next-page prefetch is
                // scheduled from the updated state.
                if (model._uiState.value.keyword.isNotBlank()) {
                    model.performSearch(model._uiState.value.keyword)
                } else {
                    model._uiState.update { it.copy(searchArticles = payload.latestArticles) }
                    model.scheduleNextPagePrefetch(model._uiState.value, null)
                }
                // Builds the persisted home snapshot from the payload and from the raw discover
                // snapshot. `cachedAt` records the time the snapshot was built, not the time the
                // request started.
                val cachePayload = CachedHomePayload(
                    meta = payload.meta,
                    resourceVersions = payload.resourceVersions,
                    home = payload.home,
                    resources = payload.resources,
                    latestResources = payload.latestResources,
                    resourcesPagination = payload.resourcesPagination,
                    skins = payload.latestSkins,
                    articles = payload.latestArticles,
                    todayFirstSeed = payload.todayFirstSeed,
                    discoverPinnedArticles = payload.discoverSnapshot.pinnedArticles,
                    discoverFeedArticles = payload.discoverSnapshot.articles,
                    discoverFeedResources = payload.discoverSnapshot.resources,
                    discoverFeedSkins = payload.discoverSnapshot.skins,
                    discoverFeedServers = payload.discoverSnapshot.servers,
                    discoverArticleHasMore = payload.discoverSnapshot.articleHasMore,
                    discoverResourceHasMore = payload.discoverSnapshot.resourceHasMore,
                    discoverSkinHasMore = payload.discoverSnapshot.skinHasMore,
                    discoverServerHasMore = payload.discoverSnapshot.serverHasMore,
                    discoverArticlePage = payload.discoverSnapshot.articlePage,
                    discoverResourcePage = payload.discoverSnapshot.resourcePage,
                    discoverSkinPage = payload.discoverSnapshot.skinPage,
                    discoverServerPage = payload.discoverSnapshot.serverPage,
                    serverCategoryOptions = payload.serverCategoryOptions,
                    serverCategoryNameMap = payload.serverCategoryNameMap,
                    serverVersionOptions = payload.serverVersionOptions,
                    serversPagination = payload.serversPagination,
                    articlesPagination = payload.articlesPagination,
                    skinsPagination = payload.skinsPagination,
                    appAnnouncementHtml = payload.appAnnouncementHtml,
                    appLoginPersistDays = payload.appLoginPersistDays,
                    appAskEntryEnabled = payload.appAskEntryEnabled,
                    appAdsEnabled = payload.appAdsEnabled,
                    cachedAt = System.currentTimeMillis()
                )
                // If encoding throws or yields a blank string, no cache is written. A successful
                // encoding is written on the IO dispatcher.
                runCatching {
                    model.json.encodeToString(CachedHomePayload.serializer(), cachePayload)
                }.getOrNull()?.takeIf { it.isNotBlank() }?.let { raw ->
                    withContext(Dispatchers.IO) {
                        cacheHomePayload(raw)
                    }
                }
                // Runs last, after the payload, the caches and the persisted snapshot are in
                // place, and passes along whether this refresh forced the network.
                model.scheduleTodayFirstSeedRefresh(forceNetwork)
    }
}
