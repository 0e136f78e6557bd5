/*
 * Holds one serializable snapshot of home and discover data: metadata, resource, skin, article and
 * server lists, per-feed paging state and app settings, plus a cachedAt stamp. Every property has
 * a default, so kotlinx.serialization treats each key as optional, and input missing any key still
 * decodes with that default filled in. Several list fields are decoded through the Flexible list
 * serializers instead of the standard list serializer.
 */
package com.weltevo.app.data

import kotlinx.serialization.Serializable

/**
 * Each discover feed starts at page 1 with its hasMore flag true, so a fresh or partly stored
 * payload shows every feed as not yet exhausted. cachedAt falls back to 0 when the input carries
 * no timestamp.
 */
@Serializable
data class CachedHomePayload(
    val meta: MobileMeta = MobileMeta(),
    @Serializable(with = FlexibleStringListSerializer::class)
    val resourceVersions: List<String> = emptyList(),
    val home: MobileHome = MobileHome(),
    @Serializable(with = FlexibleResourceItemListSerializer::class)
    val resources: List<ResourceItem> = emptyList(),
    @Serializable(with = FlexibleResourceItemListSerializer::class)
    val latestResources: List<ResourceItem> = emptyList(),
    val resourcesPagination: Pagination = Pagination(),
    @Serializable(with = FlexibleSkinItemListSerializer::class)
    val skins: List<SkinItem> = emptyList(),
    @Serializable(with = FlexibleArticleItemListSerializer::class)
    val articles: List<ArticleItem> = emptyList(),
    val todayFirstSeed: SeedItem? = null,
    @Serializable(with = FlexibleArticleItemListSerializer::class)
    val discoverPinnedArticles: List<ArticleItem> = emptyList(),
    @Serializable(with = FlexibleArticleItemListSerializer::class)
    val discoverFeedArticles: List<ArticleItem> = emptyList(),
    @Serializable(with = FlexibleResourceItemListSerializer::class)
    val discoverFeedResources: List<ResourceItem> = emptyList(),
    @Serializable(with = FlexibleSkinItemListSerializer::class)
    val discoverFeedSkins: List<SkinItem> = emptyList(),
    val discoverFeedServers: List<ServerItem> = emptyList(),
    val discoverArticleHasMore: Boolean = true,
    val discoverResourceHasMore: Boolean = true,
    val discoverSkinHasMore: Boolean = true,
    val discoverServerHasMore: Boolean = true,
    val discoverArticlePage: Int = 1,
    val discoverResourcePage: Int = 1,
    val discoverSkinPage: Int = 1,
    val discoverServerPage: Int = 1,
    val serverCategoryOptions: List<String> = emptyList(),
    val serverCategoryNameMap: Map<String, String> = emptyMap(),
    val serverVersionOptions: List<String> = emptyList(),
    val serversPagination: Pagination = Pagination(),
    val articlesPagination: Pagination = Pagination(),
    val skinsPagination: Pagination = Pagination(),
    val appAnnouncementHtml: String = "",
    val appLoginPersistDays: Int = 30,
    val appAskEntryEnabled: Boolean = true,
    val appAdsEnabled: Boolean = true,
    val cachedAt: Long = 0L
)
