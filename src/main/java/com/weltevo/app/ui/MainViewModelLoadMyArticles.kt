package com.weltevo.app.ui

import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Loads page [page] of the user's own articles with [token], newest first by publish time, and
 * keeps each one's audit state; [targetStatus] keeps the list shown and refreshes only the states.
 */
fun MainViewModel.loadMyArticles(
    showLoading: Boolean,
    token: String,
    role: String,
    targetStatus: String? = null,
    page: Int = 1
) {
    _uiState.update { state ->
        state.copy(
            myArticlesLoading = showLoading,
            errorMessage = null
        )
    }
    repositoryScope.launch {
        // One page of 10 articles is loaded, so the audit states below cover that page alone.
        val allResult = repository.fetchMyArticles(
            token = token,
            role = role,
            page = page,
            perPage = 10
        )
        allResult
            .onSuccess { response ->
                _uiState.update { state ->
                    // Newest first, by publish time
                    val sortedDesc = response.items
                        .sortedByDescending { parseDiscoverTimeMillis(discoverPublishedAt(it.createdAt, it.updatedAt)) }
                    state.copy(
                        myArticles = targetStatus?.let {
                            // With a targetStatus, myArticles keeps the existing list, re-sorted,
                            // instead of the fetched one. The audit states still come from the
                            // response.
                            state.myArticles
                                .sortedByDescending { parseDiscoverTimeMillis(discoverPublishedAt(it.createdAt, it.updatedAt)) }
                        } ?: sortedDesc,
                        myArticleAuditStatus = sortedDesc
                            .filter { it.auditStatus in setOf("approved", "pending", "rejected") }
                            .associate { it.id to it.auditStatus },
                        myArticlesPage = response.pagination.page,
                        myArticlesTotalPages = response.pagination.totalPages,
                        myArticlesTotal = response.pagination.total,
                        myArticlesLoading = false,
                        errorMessage = null
                    )
                }
            }
            .onFailure { error ->
                _uiState.update { state ->
                    state.copy(
                        myArticlesLoading = false,
                        errorMessage = resolveUiErrorMessage(error, "我的文章加载失败，请稍后重试")
                    )
                }
            }
    }
}
