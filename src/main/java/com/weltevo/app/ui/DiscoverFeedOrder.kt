package com.weltevo.app.ui

import com.weltevo.app.data.ArticleItem
import com.weltevo.app.data.ServerItem

/** The time an article counts as published: its creation time, or its update time when that is blank. */
internal fun MainViewModel.discoverPublishedAt(createdAt: String?, updatedAt: String?): String? =
    createdAt?.takeIf { it.isNotBlank() } ?: updatedAt

/** [raw] ("2026-08-01 08:00:00" in Asia/Shanghai, or ISO with an offset) as epoch millis; null when unreadable. */
internal fun MainViewModel.parseDiscoverTimeMillis(raw: String?): Long? =
    raw?.let(::parseSeedPublishedAt)?.atZone(HOME_SEED_TIME_ZONE)?.toInstant()?.toEpochMilli()

/** Pinned articles once each, newest first, equal times by the higher id. */
internal fun MainViewModel.normalizeDiscoverPinnedArticles(articles: List<ArticleItem>): List<ArticleItem> =
    articles.distinctBy { it.id }.sortedWith(
        compareByDescending<ArticleItem> { parseDiscoverTimeMillis(discoverPublishedAt(it.createdAt, it.updatedAt)) }
            .thenByDescending { it.id }
    )

/** [items] without the servers that [excluded] already shows. */
internal fun MainViewModel.excludeRecommendedServers(items: List<ServerItem>, excluded: List<ServerItem>): List<ServerItem> =
    items.filterNot { item -> excluded.any { it.id == item.id } }
