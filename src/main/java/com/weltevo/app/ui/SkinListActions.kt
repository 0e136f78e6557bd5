package com.weltevo.app.ui

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Orders the skin list by [sort] ("latest", "hot", "likes") from page 1. */
fun MainViewModel.updateSkinSort(sort: String) {
    _uiState.update { it.copy(selectedSkinSort = sort, skinPage = 1) }
    loadSkinList()
}

/** Shows the previous page of the skin list; nothing on page 1. */
fun MainViewModel.goSkinPrevPage() {
    if (_uiState.value.skinPage <= 1) return
    _uiState.update { it.copy(skinPage = it.skinPage - 1) }
    loadSkinList()
}

/** Shows the next page of the skin list; nothing on the last page. */
fun MainViewModel.goSkinNextPage() {
    if (_uiState.value.skinPage >= _uiState.value.skinTotalPages) return
    _uiState.update { it.copy(skinPage = it.skinPage + 1) }
    loadSkinList()
}

/**
 * Loads the skin page that state names (from the page cache when it holds it), searched by the
 * keyword when there is one. An answer that arrives after the sort, page or keyword changed again
 * is dropped.
 */
private fun MainViewModel.loadSkinList() {
    val state = _uiState.value
    val keyword = normalizedKeyword(state.keyword)
    val key = SkinPrefetchKey(state.skinPage, keyword, state.selectedSkinSort)
    viewModelScope.launch {
        runCatching {
            skinPageCache[key] ?: if (keyword != null) SkinSearchRequest(this@loadSkinList, keyword).fetch() else loadSkinPage(repository, uiState)
        }.onSuccess { payload ->
            cacheSkinPage(state, payload, keyword, state.skinPage)
            _uiState.update { current ->
                if (SkinPrefetchKey(current.skinPage, normalizedKeyword(current.keyword), current.selectedSkinSort) != key) return@update current
                current.copy(searchSkins = payload.items, skinTotalPages = payload.pagination.totalPages.coerceAtLeast(1))
            }
        }.onFailure { error ->
            _uiState.update { it.copy(errorMessage = resolveUiErrorMessage(error, "皮肤加载失败，请稍后重试")) }
        }
    }
}
