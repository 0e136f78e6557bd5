/*
 * Reloads the featured items, passing the current time as a cache-bust value only when forced.
 */
package com.weltevo.app.ui

import kotlinx.coroutines.flow.update

internal suspend fun MainViewModel.refreshResourceFeatured(forceRefresh: Boolean) {
    val cacheBustMillis = if (forceRefresh) System.currentTimeMillis() else null
    val loadedItems = loadFeaturedItems(cacheBustMillis)
    // The list is replaced only when every type returned an item; with three slugs and two items
    // loaded, the previous list stays.
    _uiState.update { state ->
        state.copy(
            resourceFeaturedItems = if (loadedItems.size == resourceFeaturedTypeSlugs.size) loadedItems else state.resourceFeaturedItems,
        )
    }
}
