package com.weltevo.app.ui

import androidx.lifecycle.viewModelScope
import com.weltevo.app.data.LoginResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Signs in with an account (username, email or phone) and password. On success the session is
 * saved and the account shows; a failure shows the server's message.
 */
fun MainViewModel.login(account: String, password: String) {
    if (_uiState.value.loginLoading) return
    _uiState.update { it.copy(loginLoading = true, errorMessage = null) }
    viewModelScope.launch {
        runCatching { repository.login(account.trim(), password) }
            .onSuccess { openLoginSession(it, "登录失败，请稍后重试") }
            .onFailure { error ->
                _uiState.update { it.copy(loginLoading = false, errorMessage = parseApiErrorMessage(error, "登录失败，请稍后重试")) }
            }
    }
}

/**
 * Saves a sign-in's session and shows the account; an answer without a token shows [failure].
 */
internal suspend fun MainViewModel.openLoginSession(auth: LoginResponse?, failure: String) {
    if (auth == null || auth.token.isBlank()) {
        _uiState.update { it.copy(loginLoading = false, registerLoading = false, errorMessage = failure) }
        return
    }
    val expiresAtMillis = parseApiDateToMillis(auth.expiresAt)
    withContext(Dispatchers.IO) { persistLoginSession(auth, expiresAtMillis) }
    showSignedIn(auth.user, auth.token, expiresAtMillis)
}
