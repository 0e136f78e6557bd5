/*
 * Fetches the featured item for each type slug concurrently and returns the items found, in slug
 * order. Types that failed or came back empty are dropped.
 */
package com.weltevo.app.ui

import com.weltevo.app.data.ResourceItem
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

internal suspend fun MainViewModel.loadFeaturedItems(cacheBustMillis: Long?): List<ResourceItem> = coroutineScope {
    resourceFeaturedTypeSlugs
        .map { typeSlug ->
            async {
                fetchFeaturedItem(typeSlug, cacheBustMillis)
            }
        }
        .awaitAll()
        .filterNotNull()
}
