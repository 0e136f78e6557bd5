package com.weltevo.app.ui

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Shows the resources of [typeSlug] and its sub-type [platformSlug] (null: all) from page 1. */
fun MainViewModel.updateResourceCategory(typeSlug: String?, platformSlug: String?) {
    _uiState.update { it.copy(selectedResourceTypeSlug = typeSlug, selectedResourcePlatformSlug = platformSlug, resourcePage = 1) }
    loadResourceList()
}

/** Orders the resource list by [sort] ("hot", "latest", ...) from page 1. */
fun MainViewModel.updateResourceSort(sort: String) {
    _uiState.update { it.copy(selectedResourceSort = sort, resourcePage = 1) }
    loadResourceList()
}

/** Searches the resources for [query] from page 1; a blank query shows the filtered list again. */
fun MainViewModel.updateResourceSearchQuery(query: String) {
    _uiState.update { it.copy(resourceSearchQuery = query, resourcePage = 1) }
    loadResourceList()
}

/** Shows the previous page of the resource list; nothing on page 1. */
fun MainViewModel.goResourcePrevPage() {
    if (_uiState.value.resourcePage <= 1) return
    _uiState.update { it.copy(resourcePage = it.resourcePage - 1) }
    loadResourceList()
}

/** Shows the next page of the resource list; nothing on the last page. */
fun MainViewModel.goResourceNextPage() {
    if (_uiState.value.resourcePage >= _uiState.value.resourceTotalPages) return
    _uiState.update { it.copy(resourcePage = it.resourcePage + 1) }
    loadResourceList()
}

/**
 * Loads the resource page that state names (from the page cache when it holds it): a search fills
 * the search results, otherwise the filtered list. An answer that arrives after the filters, page
 * or query changed again is dropped.
 */
private fun MainViewModel.loadResourceList() {
    val state = _uiState.value
    val keyword = normalizedKeyword(state.resourceSearchQuery)
    val key = state.resourceListKey(keyword)
    viewModelScope.launch {
        runCatching {
            resourcePageCache[key] ?: if (keyword != null) {
                ResourceSearchRequest(this@loadResourceList, keyword).fetch()
            } else {
                loadResourcePage(repository, uiState)
            }
        }.onSuccess { payload ->
            cacheResourcePage(state, payload, keyword, state.resourcePage)
            _uiState.update { current ->
                if (current.resourceListKey(normalizedKeyword(current.resourceSearchQuery)) != key) return@update current
                current.copy(
                    searchResources = payload.items,
                    downloadResources = if (keyword == null) payload.items else current.downloadResources,
                    resourceTotalPages = payload.pagination.totalPages.coerceAtLeast(1),
                )
            }
        }.onFailure { error ->
            _uiState.update { it.copy(errorMessage = resolveUiErrorMessage(error, "资源加载失败，请稍后重试")) }
        }
    }
}

private fun MainUiState.resourceListKey(keyword: String?) =
    ResourcePrefetchKey(resourcePage, selectedResourceTypeSlug, selectedResourcePlatformSlug, keyword, selectedResourceSort)

/** The resource types whose newest item the Resources tab features, one slide each. */
internal val resourceFeaturedTypeSlugs = listOf("map", "mod", "resource_pack", "shader")

/**
 * Loads the featured resources unless they are shown already or loading; [forceRefresh] (a pull
 * to refresh) fetches them again past the HTTP cache.
 */
fun MainViewModel.ensureResourceFeaturedLoaded(forceRefresh: Boolean = false) {
    val state = _uiState.value
    if (state.resourceFeaturedLoading || (!forceRefresh && state.resourceFeaturedItems.isNotEmpty())) return
    _uiState.update { it.copy(resourceFeaturedLoading = true) }
    viewModelScope.launch {
        runCatching { refreshResourceFeatured(forceRefresh) }
        _uiState.update { it.copy(resourceFeaturedLoading = false) }
    }
}
