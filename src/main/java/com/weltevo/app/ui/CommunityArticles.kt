package com.weltevo.app.ui

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Loads the community list's current page of posts in its subcategory (all when none), ten a page;
 * the reader's token lets authors see their own posts under audit. Without [force] a list loaded or
 * loading already stays. An answer for a page or subcategory no longer shown is dropped.
 */
fun MainViewModel.loadCommunityArticles(force: Boolean = false) {
    val current = _uiState.value.community
    if (!force && (current.loaded || current.loading)) return
    _uiState.update { it.copy(community = it.community.copy(loading = true, errorMessage = null)) }
    val page = current.page
    val subcategory = current.selectedSubcategory
    fun CommunityUiState.isRequested() = this.page == page && selectedSubcategory == subcategory
    viewModelScope.launch {
        runCatching {
            repository.fetchArticles(
                page = page,
                perPage = 10,
                category = "community",
                communitySubcategory = subcategory,
                token = _uiState.value.authToken,
            )
        }.onSuccess { result ->
            _uiState.update { state ->
                if (!state.community.isRequested()) return@update state
                state.copy(
                    community = state.community.copy(
                        articles = result.items,
                        totalPages = result.pagination.totalPages.coerceAtLeast(1),
                        loaded = true,
                        loading = false,
                    ),
                )
            }
        }.onFailure { error ->
            _uiState.update { state ->
                if (!state.community.isRequested()) return@update state
                state.copy(
                    community = state.community.copy(
                        loading = false,
                        errorMessage = resolveUiErrorMessage(error, "社区内容加载失败，请稍后重试"),
                    ),
                )
            }
        }
    }
}

/** Shows the first page of subcategory [slug] (null: every community post). */
fun MainViewModel.updateCommunitySubcategory(slug: String?) {
    _uiState.update { it.copy(community = it.community.copy(selectedSubcategory = slug, page = 1)) }
    loadCommunityArticles(force = true)
}

/** Shows the previous page of the community list; page 1 stays. */
fun MainViewModel.goCommunityPrevPage() = goCommunityPage(_uiState.value.community.page - 1)

/** Shows the next page of the community list; the last page stays. */
fun MainViewModel.goCommunityNextPage() = goCommunityPage(_uiState.value.community.page + 1)

private fun MainViewModel.goCommunityPage(page: Int) {
    val community = _uiState.value.community
    if (page < 1 || page > community.totalPages || page == community.page) return
    _uiState.update { it.copy(community = it.community.copy(page = page)) }
    loadCommunityArticles(force = true)
}
