package com.weltevo.app.ui

import androidx.lifecycle.viewModelScope
import com.weltevo.app.data.LocalDownloadStore
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal fun MainViewModel.logout() {
        // The stored session and the signed-in state are cleared at once; the token is revoked on
        // the server in the background, and a failed revoke changes nothing here.
        val token = _uiState.value.authToken
        LocalDownloadStore.clearAuthSession()
        _uiState.update { it.signedOut() }
        if (!token.isNullOrBlank()) viewModelScope.launch { runCatching { repository.logout(token) } }
    }
