package com.weltevo.app.ui

import com.weltevo.app.data.AppUser
import com.weltevo.app.data.LocalDownloadStore
import com.weltevo.app.data.LoginResponse
import kotlinx.coroutines.flow.update

/** Saves a sign-in's token and user (encrypted) as the one stored session, expiring at [expiresAtMillis]. */
internal fun MainViewModel.persistLoginSession(auth: LoginResponse, expiresAtMillis: Long) {
    LocalDownloadStore.saveAuthSession(
        token = auth.token,
        username = auth.user.username,
        nickname = auth.user.nickname,
        email = auth.user.email,
        expiresAtMillis = expiresAtMillis,
    )
}

/** An API time ("2026-08-02 09:00:00" in Asia/Shanghai, or ISO with an offset) in epoch ms; 0 when absent or unreadable. */
internal fun MainViewModel.parseApiDateToMillis(raw: String?): Long = parseDiscoverTimeMillis(raw) ?: 0L

/**
 * Restores the stored session at start: an unexpired token and its user show at once (the
 * refresh then reloads the full profile), and the account's likes, notifications and articles load.
 */
internal suspend fun MainViewModel.restoreAuthSession() {
    val session = loadAuthSession()?.takeIf { it.token.isNotBlank() } ?: return
    if (session.expiresAtMillis in 1..System.currentTimeMillis()) return
    _uiState.update {
        it.copy(
            authToken = session.token,
            authExpiresAtMillis = session.expiresAtMillis,
            authUser = AppUser(username = session.username, nickname = session.nickname, email = session.email),
        )
    }
    loadMySocial()
    loadNotifications(page = 1)
    loadMyArticles(page = 1)
}

/**
 * Shows [user] signed in with [token] (the session is already saved) and loads what belongs to the
 * account: the profile, likes, wallet, notifications and articles.
 */
internal fun MainViewModel.showSignedIn(user: AppUser, token: String, expiresAtMillis: Long) {
    _uiState.update {
        it.copy(
            authUser = user,
            authToken = token,
            authExpiresAtMillis = expiresAtMillis,
            loginLoading = false,
            registerLoading = false,
            wechatLoginLoading = false,
        )
    }
    loadProfile()
    loadMySocial()
    loadWallet()
    loadNotifications(page = 1)
    loadMyArticles(page = 1)
}

/** This state without the signed-in account and what was loaded for it. */
internal fun MainUiState.signedOut(): MainUiState = copy(
    authUser = null,
    authToken = null,
    authExpiresAtMillis = 0L,
    likedResources = emptyList(),
    likedSkins = emptyList(),
    myArticles = emptyList(),
    myArticlesTotal = 0,
    notifications = emptyList(),
    notificationUnreadCount = 0,
    wechatLoginBound = false,
    avatarSkinOptions = emptyList(),
)
