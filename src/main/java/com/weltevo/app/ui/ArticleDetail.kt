/*
 * Drives the article detail screen in MainViewModel: loading one article, liking it and deleting
 * it. Each action launches its request in viewModelScope and writes the answer into _uiState
 * through update. Each answer is checked against what is shown now. Loading compares
 * detailRequestVersion so only the newest request writes. Liking matches the article id. Deleting
 * removes the article from every list that may hold it. Failures go to errorMessage.
 */
package com.weltevo.app.ui

import androidx.lifecycle.viewModelScope
import com.weltevo.app.data.ArticleItem
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Shows the article with id or slug [idOrSlug] (through the one-hour detail cache); another
 * article's data is cleared first.
 */
fun MainViewModel.loadArticleDetail(idOrSlug: String) {
    // The version taken here lets a late answer see whether a newer load has started. For example,
    // if A takes 3 and B takes 4, A's answer finds 4 and is dropped.
    val version = detailRequestVersion.incrementAndGet()
    // The shown article survives only if it matches idOrSlug by slug or by id. A reload of the
    // same article keeps its content on screen, while another article's content disappears at
    // once.
    _uiState.update { state ->
        state.copy(
            detailLoading = true,
            detailArticle = state.detailArticle?.takeIf { it.slug == idOrSlug || it.id.toString() == idOrSlug },
        )
    }
    viewModelScope.launch {
        // Any exception from the cache or the fetch lands in onFailure. A null item on success
        // keeps whatever article is already shown.
        runCatching {
            loadDetailThroughCache("article", idOrSlug, ArticleItem.serializer()) {
                // The token is read from the state current when this block runs.
                repository.fetchArticleDetail(idOrSlug, _uiState.value.authToken)
            }
        }
            .onSuccess { item -> _uiState.update { if (detailRequestVersion.get() != version) it else it.copy(detailLoading = false, detailArticle = item ?: it.detailArticle) } }
            .onFailure { error ->
                if (detailRequestVersion.get() != version) return@onFailure
                // This is only reached for the newest request, so a superseded load neither ends
                // the loading flag nor shows its error.
                _uiState.update { it.copy(detailLoading = false, errorMessage = resolveUiErrorMessage(error, "文章加载失败，请稍后重试")) }
            }
    }
}

/** Likes (or, for a logged-in user who liked it, unlikes) the shown article and shows the server's count. */
fun MainViewModel.likeCurrentArticle() {
    // The article is captured before the request, so the returned count can be matched to it
    // later.
    val article = _uiState.value.detailArticle ?: return
    viewModelScope.launch {
        runCatching { repository.likeArticle(article.id, _uiState.value.authToken) }
            .onSuccess { result ->
                if (result == null) return@onSuccess
                // The count is written only while the same article is still shown. Otherwise the
                // state is returned unchanged.
                _uiState.update { state ->
                    state.copy(detailArticle = state.detailArticle?.takeIf { it.id == article.id }?.copy(likesCount = result.newCount) ?: state.detailArticle)
                }
            }
            .onFailure { error -> _uiState.update { it.copy(errorMessage = resolveUiErrorMessage(error, "点赞失败，请稍后重试")) } }
    }
}

/**
 * Deletes the shown article as its logged-in author. On success it leaves every list, the detail
 * is emptied and [MainUiState.deletedArticleId] names it; a refusal shows the server's message.
 */
fun MainViewModel.deleteCurrentArticle() {
    val state = _uiState.value
    val article = state.detailArticle ?: return
    // A missing or blank token stops here with a message, before the deleting flag is ever set.
    val token = state.authToken?.takeIf { it.isNotBlank() }
        ?: return _uiState.update { it.copy(errorMessage = "请先登录后再删除文章") }
    // This stays true until one of the result branches below clears it.
    _uiState.update { it.copy(detailArticleDeleting = true) }
    viewModelScope.launch {
        runCatching { repository.deleteArticle(article.id, token) }
            .onSuccess { deleted ->
                _uiState.update { current ->
                    if (!deleted) return@update current.copy(detailArticleDeleting = false, errorMessage = "删除失败，请稍后重试")
                    // The local helper filters out the deleted id. It is applied to the community
                    // page, the latest list, the home feed, the discover pinned and feed lists,
                    // and my articles.
                    fun List<ArticleItem>.without() = filterNot { it.id == article.id }
                    // The detail is emptied and deletedArticleId is set in the same update as the
                    // list removals, so no list keeps the deleted article once the detail is gone.
                    current.copy(
                        detailArticleDeleting = false,
                        detailArticle = null,
                        deletedArticleId = article.id,
                        community = current.community.copy(articles = current.community.articles.without()),
                        latestArticles = current.latestArticles.without(),
                        homeArticlesFeed = current.homeArticlesFeed.without(),
                        discoverPinnedArticles = current.discoverPinnedArticles.without(),
                        discoverFeedArticles = current.discoverFeedArticles.without(),
                        myArticles = current.myArticles.without(),
                    )
                }
            }
            .onFailure { error ->
                _uiState.update { it.copy(detailArticleDeleting = false, errorMessage = parseApiErrorMessage(error, "删除失败，请稍后重试")) }
            }
    }
}
