package com.weltevo.app.ui

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Sends the SMS code for registering [phone]; the register dialog shows it is sending. */
fun MainViewModel.sendRegisterSmsCode(phone: String) =
    sendSmsCode(phone, "register") { state, sending -> state.copy(registerLoading = sending) }

/**
 * Registers a phone account: the SMS [code] is verified, then the account is created with
 * [nickname] and [password] and signed in. After a first WeChat sign-in, the new account is bound
 * to that WeChat too.
 */
fun MainViewModel.registerByPhone(phone: String, code: String, nickname: String, password: String) {
    _uiState.update { it.copy(registerLoading = true, errorMessage = null) }
    viewModelScope.launch {
        val bindToken = _uiState.value.areas.account.wechatBindToken.ifBlank { null }
        runCatching {
            val verified = repository.verifyAuthSmsCode(phone.trim(), "register", code.trim())
            repository.registerByPhone(phone.trim(), nickname, password, verified?.verifyToken, bindToken)
        }.onSuccess { auth ->
            _uiState.update { it.copy(areas = it.areas.copy(account = AccountAreaState())) }
            openLoginSession(auth, "注册失败，请稍后重试")
        }.onFailure { error ->
            _uiState.update { it.copy(registerLoading = false, errorMessage = parseApiErrorMessage(error, "注册失败，请稍后重试")) }
        }
    }
}

/**
 * Asks the server to text a code to [phone] for [scene]; [sending] marks the request in the state,
 * and the outcome shows as a message.
 */
internal fun MainViewModel.sendSmsCode(phone: String, scene: String, sending: (MainUiState, Boolean) -> MainUiState) {
    _uiState.update { sending(it, true).copy(errorMessage = null) }
    viewModelScope.launch {
        val message = runCatching { repository.sendAuthSmsCode(phone.trim(), scene) }.fold(
            { if (it?.sent == true) "验证码已发送" else "验证码发送失败，请稍后重试" },
            { parseApiErrorMessage(it, "验证码发送失败，请稍后重试") },
        )
        _uiState.update { sending(it, false).copy(errorMessage = message) }
    }
}
