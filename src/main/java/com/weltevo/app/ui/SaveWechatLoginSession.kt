/*
 * Saves a WeChat login response's token, username, nickname and email, with the given expiry, as
 * the local auth session.
 */
package com.weltevo.app.ui

import com.weltevo.app.data.LocalDownloadStore
import com.weltevo.app.data.WechatLoginResponse

internal fun MainViewModel.saveWechatLoginSession(response: WechatLoginResponse, expiresAtMillis: Long) {
    LocalDownloadStore.saveAuthSession(
        token = response.token,
        username = response.user.username,
        nickname = response.user.nickname,
        email = response.user.email,
        expiresAtMillis = expiresAtMillis,
    )
}
