package com.weltevo.app.ui

import androidx.lifecycle.viewModelScope
import com.weltevo.app.data.ProfilePayload
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Reloads the signed-in user's profile for the token in state: the user, the username change
 * quota and the WeChat binding. Without a token, when the request fails, or when the account has
 * signed out (or changed) meanwhile, the state stays.
 */
internal fun MainViewModel.loadProfile() {
    val token = _uiState.value.authToken?.takeIf { it.isNotBlank() } ?: return
    viewModelScope.launch {
        val profile = runCatching { repository.fetchProfile(token) }.getOrNull() ?: return@launch
        _uiState.update { if (it.authToken == token) it.withProfile(profile) else it }
    }
}

/** This state with [profile]'s user, username change quota and WeChat binding. */
internal fun MainUiState.withProfile(profile: ProfilePayload): MainUiState = copy(
    authUser = profile.user,
    usernameChangeQuotaMax = profile.usernameQuota.max,
    usernameChangeQuotaUsed = profile.usernameQuota.used,
    usernameChangeQuotaRemaining = profile.usernameQuota.remaining,
    usernameChangeAllowed = profile.usernameQuota.allowed,
    wechatLoginBound = profile.thirdPartyLogin.wechat.bound
)
