/*
 * Loads the user's feedback tickets into UI state, optionally marking loading first. On success
 * the ticket list is replaced, and on failure the old list stays and a resolved error message is
 * set; both paths clear feedbackLoading.
 */
package com.weltevo.app.ui

import kotlinx.coroutines.flow.update

suspend fun MainViewModel.loadFeedbackTickets(
    showLoading: Boolean,
    token: String
) {
    // When showLoading is false, any earlier errorMessage stays until this fetch fails and
    // replaces it.
    if (showLoading) {
        _uiState.update { state ->
            state.copy(
                feedbackLoading = true,
                errorMessage = null
            )
        }
    }

    runCatching { repository.fetchFeedbackTickets(token) }
        .onSuccess { tickets ->
            _uiState.update { state ->
                state.copy(
                    feedbackTickets = tickets,
                    feedbackLoading = false
                )
            }
        }
        .onFailure { error ->
            _uiState.update { state ->
                state.copy(
                    feedbackLoading = false,
                    errorMessage = resolveUiErrorMessage(error, "反馈记录加载失败，请稍后重试")
                )
            }
        }
}
