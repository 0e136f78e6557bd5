package com.weltevo.app.ui

/**
 * Loads page [page] (ten a page, newest first) of the signed-in user's own articles in every audit
 * state; without a token nothing happens.
 */
fun MainViewModel.loadMyArticles(page: Int) {
    val state = _uiState.value
    val token = state.authToken?.takeIf { it.isNotBlank() } ?: return
    loadMyArticles(showLoading = true, token = token, role = state.authUser?.role.orEmpty(), page = page)
}
