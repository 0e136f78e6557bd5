/*
 * Immutable paging and loading state for a community article list. By default it is unloaded and
 * on page one of one.
 */
package com.weltevo.app.ui

import com.weltevo.app.data.ArticleItem

data class CommunityUiState(
    val selectedSubcategory: String? = null,
    val page: Int = 1,
    val totalPages: Int = 1,
    val loaded: Boolean = false,
    val loading: Boolean = false,
    val errorMessage: String? = null,
    val articles: List<ArticleItem> = emptyList()
)
