/*
 * Saves the auth session to LocalDownloadStore with the profile's username, nickname and email and
 * the given expiry.
 */
package com.weltevo.app.ui

import com.weltevo.app.data.LocalDownloadStore
import com.weltevo.app.data.ProfilePayload

internal fun MainViewModel.updateProfileBasicAuthSession(
    state: MainUiState,
    token: String,
    payload: ProfilePayload,
    expiresAtMillis: Long
) {
    // The token already in state wins, and the passed token is used only when state.authToken is
    // null.
    LocalDownloadStore.saveAuthSession(
        token = state.authToken ?: token,
        username = payload.user.username,
        nickname = payload.user.nickname,
        email = payload.user.email,
        expiresAtMillis = expiresAtMillis
    )
}
