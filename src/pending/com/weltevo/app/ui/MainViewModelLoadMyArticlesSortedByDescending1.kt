package com.weltevo.app.ui

import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

fun MainViewModel.loadMyArticles(
    showLoading: Boolean,
    token: String,
    role: String,
    targetStatus: String? = null
) {
    // A non-null targetStatus also marks that tab action as in progress until the fetch finishes.
    if (targetStatus == null) {
        _uiState.update { state ->
            state.copy(
                myArticleLoading = showLoading,
                myArticleError = null,
                myArticlePinError = null
            )
        }
    } else {
        _uiState.update { state ->
            state.copy(
                myArticleLoading = showLoading,
                myArticleTabActionInProgress = targetStatus,
                myArticleError = null,
                myArticlePinError = null
            )
        }
    }
    repositoryScope.launch {
        // Only the first 30 articles are loaded, so the status lists below cover that page alone.
        val allResult = repository.fetchMyArticles(
            token = token,
            role = role,
            page = 1,
            perPage = 30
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
                            // instead of the fetched one. The three status lists still come from
                            // the response.
                            state.myArticles
                                .sortedByDescending { parseDiscoverTimeMillis(discoverPublishedAt(it.createdAt, it.updatedAt)) }
                        } ?: sortedDesc,
                        myApprovedArticles = sortedDesc.filter { it.status == "approved" },
                        myPendingArticles = sortedDesc.filter { it.status == "pending" },
                        myRejectedArticles = sortedDesc.filter { it.status == "rejected" },
                        myArticlePagination = response.pagination,
                        myArticleLoading = false,
                        myArticleTabActionInProgress = null,
                        myArticleLastUpdatedAtMs = System.currentTimeMillis(),
                        myArticleError = null
                    )
                }
            }
            .onFailure { error ->
                _uiState.update { state ->
                    state.copy(
                        myArticleLoading = false,
                        myArticleTabActionInProgress = null,
                        myArticleError = resolveUiErrorMessage(error, "我的文章加载失败，请稍后重试")
                    )
                }
            }
    }
}
