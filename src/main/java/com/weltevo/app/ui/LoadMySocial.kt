package com.weltevo.app.ui

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Loads the signed-in user's liked resources and skins (the Mine page counts them); without a
 * token nothing happens, a list that fails to load stays as it was, and lists that arrive after
 * the account signed out are dropped.
 */
internal fun MainViewModel.loadMySocial() {
    val token = _uiState.value.authToken?.takeIf { it.isNotBlank() } ?: return
    _uiState.update { it.copy(mySocialLoading = true) }
    viewModelScope.launch {
        val resources = runCatching { repository.fetchLikedResources(token) }.getOrNull()
        val skins = runCatching { repository.fetchLikedSkins(token) }.getOrNull()
        _uiState.update {
            if (it.authToken != token) it.copy(mySocialLoading = false) else it.copy(
                mySocialLoading = false,
                likedResources = resources?.items ?: it.likedResources,
                likedSkins = skins?.items ?: it.likedSkins,
            )
        }
    }
}
