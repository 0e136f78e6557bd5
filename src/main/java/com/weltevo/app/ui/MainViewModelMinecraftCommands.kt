/*
 * Fetches the command catalog through the repository and copies its categories and items into the
 * UI state, with commandLoading and commandErrorMessage tracking the request.
 */
package com.weltevo.app.ui

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Loads the command catalog matching [keyword], [category] and [edition] (null: every edition)
 * into the command categories and items.
 */
fun MainViewModel.loadMinecraftCommands(keyword: String? = null, category: String? = null, edition: String? = null) {
    _uiState.update { it.copy(commandLoading = true, commandErrorMessage = null) }
    viewModelScope.launch {
        // A blank keyword goes as null and a null edition as "all", so keyword " " with no edition
        // fetches every edition, unfiltered by keyword.
        runCatching { repository.fetchMinecraftCommands(keyword?.takeIf { it.isNotBlank() }, category, edition ?: "all") }
            .onSuccess { catalog ->
                _uiState.update { it.copy(commandLoading = false, commandCategories = catalog.categories, commandItems = catalog.items) }
            }
            .onFailure { error ->
                _uiState.update { it.copy(commandLoading = false, commandErrorMessage = resolveUiErrorMessage(error, "指令数据加载失败，请稍后重试")) }
            }
    }
}
