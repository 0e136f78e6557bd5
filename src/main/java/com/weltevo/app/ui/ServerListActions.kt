package com.weltevo.app.ui

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Searches the servers for [query] from page 1; a blank query shows the filtered list again. */
fun MainViewModel.updateServerSearchQuery(query: String) {
    _uiState.update { it.copy(serverSearchQuery = query, serverPage = 1) }
    loadServerListPage()
}

/** Shows the servers of type [category] (null: every type) from page 1. */
fun MainViewModel.updateServerCategory(category: String?) {
    _uiState.update { it.copy(selectedServerCategory = category, serverPage = 1) }
    loadServerListPage()
}

/** Shows the servers of game version [version] (null: every version) from page 1. */
fun MainViewModel.updateServerVersion(version: String?) {
    _uiState.update { it.copy(selectedServerVersion = version, serverPage = 1) }
    loadServerListPage()
}

/** Orders the server list by [sort] ("hot", "players", "latest") from page 1. */
fun MainViewModel.updateServerSort(sort: String) {
    _uiState.update { it.copy(selectedServerSort = sort, serverPage = 1) }
    loadServerListPage()
}

/** Shows the previous page of the server list; nothing on page 1. */
fun MainViewModel.goServerPrevPage() {
    if (_uiState.value.serverPage <= 1) return
    _uiState.update { it.copy(serverPage = it.serverPage - 1) }
    loadServerListPage()
}

/** Shows the next page of the server list; nothing on the last page. */
fun MainViewModel.goServerNextPage() {
    if (_uiState.value.serverPage >= _uiState.value.serverTotalPages) return
    _uiState.update { it.copy(serverPage = it.serverPage + 1) }
    loadServerListPage()
}

/**
 * Loads the server page that state names (from the page cache when it holds it), searching when
 * the server search box holds a query. An answer that arrives after the query, filters or page
 * changed again is dropped.
 */
private fun MainViewModel.loadServerListPage() {
    val state = _uiState.value
    val keyword = normalizedKeyword(state.serverSearchQuery)
    val key = state.serverListKey(keyword)
    viewModelScope.launch {
        runCatching {
            serverPageCache[key] ?: if (keyword != null) {
                ServerSearchRequest(this@loadServerListPage, keyword).fetch()
            } else {
                loadServerList(repository, uiState)
            }
        }.onSuccess { payload ->
            cacheServerPage(state, payload, state.serverPage, keyword)
            _uiState.update { current ->
                if (current.serverListKey(normalizedKeyword(current.serverSearchQuery)) != key) return@update current
                current.copy(
                    servers = payload.items,
                    recommendedServers = payload.recommendedItems,
                    serverTotalPages = payload.pagination.totalPages.coerceAtLeast(1),
                )
            }
        }.onFailure { error ->
            _uiState.update { it.copy(errorMessage = resolveUiErrorMessage(error, "服务器列表加载失败，请稍后重试")) }
        }
    }
}

private fun MainUiState.serverListKey(keyword: String?) =
    ServerPrefetchKey(serverPage, keyword, selectedServerCategory, selectedServerVersion, selectedServerSort)
