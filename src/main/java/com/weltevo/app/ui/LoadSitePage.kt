package com.weltevo.app.ui

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Loads the site page [slug] into [MainUiState.detailPage], with [MainUiState.detailLoading] set
 * meanwhile. The shown page stays while the same slug reloads; a failed load keeps it and sets the
 * error message.
 */
fun MainViewModel.loadSitePage(slug: String) {
    _uiState.update { it.copy(detailLoading = true, detailPage = it.detailPage?.takeIf { page -> page.slug == slug }) }
    viewModelScope.launch {
        val result = runCatching { repository.fetchSitePage(slug) }
        _uiState.update { state ->
            state.copy(
                detailLoading = false,
                detailPage = if (result.isSuccess) result.getOrNull() else state.detailPage,
                errorMessage = result.exceptionOrNull()?.let { resolveUiErrorMessage(it, "页面加载失败，请稍后重试") }
                    ?: state.errorMessage,
            )
        }
    }
}
