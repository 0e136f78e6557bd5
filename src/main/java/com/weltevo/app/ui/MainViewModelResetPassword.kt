package com.weltevo.app.ui

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Sends the SMS code for resetting the password of the account on [phone]. */
fun MainViewModel.sendResetPasswordSmsCode(phone: String) =
    sendSmsCode(phone, "reset_password") { state, sending -> state.copy(resetPasswordLoading = sending) }

/** Verifies the SMS [code] and sets [newPassword] on the account of [phone]; the outcome shows as a message. */
fun MainViewModel.resetPasswordByPhone(phone: String, code: String, newPassword: String) {
    _uiState.update { it.copy(resetPasswordLoading = true, errorMessage = null) }
    viewModelScope.launch {
        val message = runCatching {
            val verified = repository.verifyAuthSmsCode(phone.trim(), "reset_password", code.trim())
            repository.resetPasswordByPhone(phone.trim(), newPassword, verified?.verifyToken.orEmpty())
        }.fold(
            { if (it) "密码已重置，请使用新密码登录" else "密码重置失败，请稍后重试" },
            { parseApiErrorMessage(it, "密码重置失败，请稍后重试") },
        )
        _uiState.update { it.copy(resetPasswordLoading = false, errorMessage = message) }
    }
}
