/*
 * Groups server content, paging state, app flags and locally stored records into one read-only
 * value that has no behaviour of its own.
 */
package com.weltevo.app.ui

import com.weltevo.app.data.ArticleItem
import com.weltevo.app.data.LocalDownloadRecord
import com.weltevo.app.data.LocalPageHistoryRecord
import com.weltevo.app.data.MobileHome
import com.weltevo.app.data.MobileMeta
import com.weltevo.app.data.MobileRankingPayload
import com.weltevo.app.data.Pagination
import com.weltevo.app.data.ResourceItem
import com.weltevo.app.data.SeedItem
import com.weltevo.app.data.ServerItem
import com.weltevo.app.data.SkinItem

/**
 * As a data class it gets structural equals, hashCode and copy, so two payloads with equal fields
 * compare equal, and copy can replace one field while the others are carried over unchanged;
 * internal limits its use to this module. rankingPages and rankingHasMore are separate
 * String-keyed maps, and nothing here requires them to hold the same keys.
 */
internal data class RefreshPayload(
    val meta: MobileMeta,
    val resourceVersions: List<String>,
    val home: MobileHome,
    val resources: List<ResourceItem>,
    val latestResources: List<ResourceItem>,
    val resourcesPagination: Pagination,
    val servers: List<ServerItem>,
    val recommendedServers: List<ServerItem>,
    val serverCategoryOptions: List<String>,
    val serverCategoryNameMap: Map<String, String>,
    val serverVersionOptions: List<String>,
    val serversPagination: Pagination,
    val skins: List<SkinItem>,
    val latestSkins: List<SkinItem>,
    val latestArticles: List<ArticleItem>,
    val todayFirstSeed: SeedItem?,
    val discoverSnapshot: DiscoverSnapshot,
    val articlesPagination: Pagination,
    val skinsPagination: Pagination,
    val rankings: MobileRankingPayload,
    val rankingPages: Map<String, Int>,
    val rankingHasMore: Map<String, Boolean>,
    val appAnnouncementHtml: String,
    val appLoginPersistDays: Int,
    val appAskEntryEnabled: Boolean,
    val appAdsEnabled: Boolean,
    val localResourceDownloads: List<LocalDownloadRecord>,
    val localSavedSkins: List<LocalDownloadRecord>,
    val recentPageOpens: List<LocalPageHistoryRecord>
)
