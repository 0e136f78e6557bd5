package com.weltevo.app.ui

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Loads the profile of publisher [userId]: the user, the stats and the published resources and
 * skins (with the signed-in user's token, so their own page also lists what is in audit or was
 * rejected). Another publisher's profile is cleared first.
 */
fun MainViewModel.loadPublisherProfile(userId: Int) {
    _uiState.update { it.copy(publisherLoading = true, publisherProfile = it.publisherProfile?.takeIf { shown -> shown.user.id == userId }) }
    viewModelScope.launch {
        runCatching { repository.fetchPublisherProfile(userId, _uiState.value.authToken) }
            .onSuccess { profile -> _uiState.update { it.copy(publisherLoading = false, publisherProfile = profile ?: it.publisherProfile) } }
            .onFailure { error ->
                _uiState.update { it.copy(publisherLoading = false, errorMessage = resolveUiErrorMessage(error, "创作者主页加载失败，请稍后重试")) }
            }
    }
}
