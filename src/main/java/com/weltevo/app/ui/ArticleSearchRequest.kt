/*
 * Fetches one page of articles for a search keyword, reading the page number and category from the
 * view model's UI state when fetch runs.
 */
package com.weltevo.app.ui

import com.weltevo.app.data.ArticleItem
import com.weltevo.app.data.PagedResponse

/**
 * 文章搜索请求协程：按搜索关键词拉取文章列表。
 *
 * 使用 [MainUiState.articlePage] 作页码，[MainUiState.selectedArticleCategory] 作分类，每页 10 条。
 */
internal class ArticleSearchRequest(
    private val viewModel: MainViewModel,
    private val normalized: String
) {
    suspend fun fetch(): PagedResponse<ArticleItem> {
        // The page size is always 10, and normalized is sent unchanged as the keyword.
        return viewModel.repository.fetchArticles(
            page = viewModel._uiState.value.articlePage,
            perPage = 10,
            category = viewModel._uiState.value.selectedArticleCategory,
            keyword = normalized
        )
    }
}
