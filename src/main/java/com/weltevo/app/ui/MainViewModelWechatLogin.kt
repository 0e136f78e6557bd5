package com.weltevo.app.ui

import android.app.Activity
import androidx.lifecycle.viewModelScope
import com.weltevo.app.auth.WechatAuthManager
import com.weltevo.app.auth.WechatAuthResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Reads whether the server offers WeChat sign-in; the login card shows its button only then. */
internal fun MainViewModel.loadWechatLoginConfig() {
    viewModelScope.launch {
        val config = runCatching { repository.fetchWechatLoginConfig() }.getOrNull() ?: return@launch
        _uiState.update { it.copy(wechatLoginEnabled = config.enabled && config.appId.isNotBlank()) }
    }
}

/**
 * Opens WeChat from [activity] to sign in or, with [bind], to bind WeChat to the signed-in
 * account. WeChat's answer comes back through [WechatAuthManager.results] to
 * [handleWechatAuthResult]; a WeChat that can't be opened shows why.
 */
fun MainViewModel.requestWechatLogin(activity: Activity, bind: Boolean = false) {
    _uiState.update {
        it.copy(wechatLoginLoading = true, errorMessage = null, areas = it.areas.copy(account = it.areas.account.copy(wechatBinding = bind)))
    }
    viewModelScope.launch {
        val config = runCatching { repository.fetchWechatLoginConfig() }.getOrNull()
        val message = WechatAuthManager.requestLogin(activity, config?.takeIf { it.enabled }?.appId.orEmpty())
        if (message != null) _uiState.update { it.copy(wechatLoginLoading = false, errorMessage = message) }
    }
}

/**
 * WeChat's answer: its code binds WeChat to the signed-in account, or signs in; a WeChat that no
 * account knows yet asks for a phone registration (wechatRegistrationRequired) and keeps the bind
 * token for it. A failed authorisation shows WeChat's message.
 */
internal suspend fun MainViewModel.handleWechatAuthResult(result: WechatAuthResult) {
    val state = _uiState.value
    if (result.code.isBlank()) {
        _uiState.update { it.copy(wechatLoginLoading = false, errorMessage = result.errorMessage ?: "微信授权失败，请稍后重试") }
        return
    }
    runCatching {
        if (state.areas.account.wechatBinding) {
            val bound = repository.bindWechat(state.authToken.orEmpty(), result.code)?.bound == true
            _uiState.update {
                it.copy(wechatLoginLoading = false, wechatLoginBound = bound, errorMessage = if (bound) "微信登录已绑定" else "微信绑定失败，请稍后重试")
            }
            return
        }
        val response = checkNotNull(repository.loginByWechat(result.code))
        if (response.requiresPhoneRegistration) {
            _uiState.update {
                it.copy(
                    wechatLoginLoading = false,
                    wechatRegistrationRequired = true,
                    areas = it.areas.copy(account = it.areas.account.copy(wechatBindToken = response.bindToken)),
                )
            }
            return
        }
        check(response.token.isNotBlank())
        val expiresAtMillis = parseApiDateToMillis(response.expiresAt)
        withContext(Dispatchers.IO) { saveWechatLoginSession(response, expiresAtMillis) }
        showSignedIn(response.user, response.token, expiresAtMillis)
    }.onFailure { error ->
        _uiState.update { it.copy(wechatLoginLoading = false, errorMessage = parseApiErrorMessage(error, "微信登录失败，请稍后重试")) }
    }
}

/** The user chose to register a phone account for the new WeChat: the prompt closes, the bind token stays for the registration. */
fun MainViewModel.beginWechatRegistration() = consumeWechatRegistrationPrompt()

/** Closes the WeChat registration prompt. */
fun MainViewModel.consumeWechatRegistrationPrompt() {
    _uiState.update { it.copy(wechatRegistrationRequired = false) }
}

/** The user gave up registering after WeChat: the prompt closes and the bind token is dropped. */
fun MainViewModel.cancelWechatRegistration() {
    _uiState.update { it.copy(wechatRegistrationRequired = false, areas = it.areas.copy(account = AccountAreaState())) }
}
