/*
 * Trims a search keyword and runs four list searches together in the view model's scope, then
 * writes all of their results into the UI state in one update. `normalizedKeyword` gates
 * `performSearch`: blank input returns before any coroutine starts. Each request object receives
 * the view model and the trimmed keyword. Any failure shows one error message and leaves the
 * earlier results in place.
 */
package com.weltevo.app.ui

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** [keyword] trimmed, or null when blank. */
internal fun MainViewModel.normalizedKeyword(keyword: String): String? = keyword.trim().takeIf { it.isNotEmpty() }

/**
 * Searches resources, skins, articles and servers for [keyword] at once, with the pages and filters
 * in state, and shows the results; a blank keyword does nothing.
 */
internal fun MainViewModel.performSearch(keyword: String) {
    // For example, "  sword " becomes "sword", while "   " gives null and returns here, so nothing
    // is sent and the state is left unchanged.
    val normalized = normalizedKeyword(keyword) ?: return
    viewModelScope.launch {
        runCatching {
            // `coroutineScope` ties the four `async` calls together: if one fails, the others are
            // cancelled and the exception reaches `runCatching`, so no partial results are
            // written.
            coroutineScope {
                val resources = async { ResourceSearchRequest(this@performSearch, normalized).fetch() }
                val skins = async { SkinSearchRequest(this@performSearch, normalized).fetch() }
                val articles = async { ArticleSearchRequest(this@performSearch, normalized).fetch() }
                val servers = async { ServerSearchRequest(this@performSearch, normalized).fetch() }
                // All four requests have already started before the first `await`, so the total
                // wait is about that of the slowest request.
                SearchPayload(resources.await(), skins.await(), articles.await(), servers.await())
            }
        }.onSuccess { result ->
            _uiState.update {
                // Each page count is floored at 1, so a result with zero total pages still reports
                // one page.
                it.copy(
                    searchResources = result.resources.items,
                    resourceTotalPages = result.resources.pagination.totalPages.coerceAtLeast(1),
                    searchSkins = result.skins.items,
                    skinTotalPages = result.skins.pagination.totalPages.coerceAtLeast(1),
                    searchArticles = result.articles.items,
                    articleTotalPages = result.articles.pagination.totalPages.coerceAtLeast(1),
                    servers = result.servers.items,
                    serverTotalPages = result.servers.pagination.totalPages.coerceAtLeast(1)
                )
            }
        }.onFailure { error ->
            _uiState.update { it.copy(errorMessage = resolveUiErrorMessage(error, "搜索失败，请稍后重试")) }
        }
    }
}
