package com.weltevo.app.ui

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Loads the community posts of the selected subcategory and page (the user's own pending posts
 * included when logged in). Without [force] a list already loaded is kept; a load in progress is
 * never started twice.
 */
fun MainViewModel.loadCommunityArticles(force: Boolean = false) {
    val community = _uiState.value.community
    if (community.loading || (community.loaded && !force)) return
    _uiState.update { it.copy(community = it.community.copy(loading = true, errorMessage = null)) }
    viewModelScope.launch {
        runCatching {
            repository.fetchArticles(
                page = community.page,
                category = "community",
                communitySubcategory = community.selectedSubcategory,
                cacheBust = System.currentTimeMillis(),
                token = _uiState.value.authToken,
            )
        }.onSuccess { page ->
            _uiState.update {
                it.copy(
                    community = it.community.copy(
                        articles = page.items,
                        totalPages = page.pagination.totalPages.coerceAtLeast(1),
                        loaded = true,
                        loading = false,
                    ),
                )
            }
        }.onFailure { e ->
            _uiState.update {
                it.copy(community = it.community.copy(loading = false, errorMessage = resolveUiErrorMessage(e, "社区内容加载失败，请稍后重试")))
            }
        }
    }
}
