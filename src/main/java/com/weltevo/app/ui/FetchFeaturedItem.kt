/*
 * Fetches the newest resource of one type as a one-item page sorted by created_at. Any exception
 * or an empty page yields null.
 */
package com.weltevo.app.ui

import com.weltevo.app.data.ResourceItem

internal suspend fun MainViewModel.fetchFeaturedItem(typeSlug: String, cacheBustMillis: Long?): ResourceItem? {
    return runCatching {
        repository.fetchBedrockResources(
            page = 1,
            perPage = 1,
            type = typeSlug,
            sort = "created_at",
            cacheBust = cacheBustMillis,
        ).items.firstOrNull()
    }.getOrNull()
}
