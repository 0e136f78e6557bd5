/*
 * Signs a user in with a phone number and an SMS code. Both inputs are reduced to digits and
 * checked, then the code is exchanged for a verify token, and that token is sent with the login
 * call. On success, the session is persisted on the IO dispatcher before the UI state receives the
 * user, token and expiry, and wallet, notifications and social data are then loaded. Every exit
 * clears loginLoading, and each failed path also sets an error message.
 */
package com.weltevo.app.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import retrofit2.HttpException

internal suspend fun MainViewModel.runLoginByPhoneCode(phone: String, code: String) {
        // Spaces and dashes are dropped, so "138-0013-8000" becomes 13800138000 before the pattern
        // check, which wants 11 digits starting with 1 and then 3–9.
        val normalizedPhone = phone.filter { it.isDigit() }
        val normalizedCode = code.filter { it.isDigit() }
        if (!Regex("^1[3-9]\\d{9}$").matches(normalizedPhone)) {
            _uiState.update { it.copy(loginLoading = false, errorMessage = "请输入正确的11位手机号") }
            return
        }
        if (!normalizedCode.matches(Regex("^\\d{4,8}$"))) {
            _uiState.update { it.copy(loginLoading = false, errorMessage = "请输入正确的验证码") }
            return
        }

        _uiState.update {
            it.copy(
                loginLoading = true,
                errorMessage = null
            )
        }

        val result = runCatching {
            val verified = repository.verifyAuthSmsCode(
                phone = normalizedPhone,
                scene = "login",
                code = normalizedCode
            )
            // A null response or a blank token makes the block yield null, which onSuccess treats
            // as a failed login rather than an exception.
            val verifyToken = verified?.verifyToken?.trim().orEmpty()
            if (verifyToken.isBlank()) {
                null
            } else {
                // SMS login sends a fixed placeholder password together with the verify token.
                repository.login(
                    username = normalizedPhone,
                    password = "__sms_login__",
                    smsVerifyToken = verifyToken
                )
            }
        }
        result.onSuccess { auth ->
            if (auth == null || auth.token.isBlank()) {
                _uiState.update {
                    it.copy(
                        loginLoading = false,
                        errorMessage = "登录失败，请检查验证码后重试"
                    )
                }
                return
            }
            val expiredAtMs = parseApiDateToMillis(auth.expiresAt)
            withContext(Dispatchers.IO) {
                persistLoginSession(auth, expiredAtMs)
            }
            _uiState.update {
                it.copy(
                    loginLoading = false,
                    authUser = auth.user,
                    authToken = auth.token,
                    authExpiresAtMillis = expiredAtMs
                )
            }
            loadWallet()
            loadNotifications(page = 1)
            loadMySocial()
        }.onFailure { error ->
            val message = when {
                // For 422, the message is built by parseApiErrorMessage from the error, with the
                // given fallback text.
                error is HttpException && error.code() == 422 ->
                    parseApiErrorMessage(error, "验证码无效或已过期")
                error is HttpException && error.code() == 401 ->
                    "登录失败，请重新获取验证码后重试"
                else -> resolveUiErrorMessage(error, "手机号登录失败，请稍后再试")
            }
            _uiState.update {
                it.copy(
                    loginLoading = false,
                    errorMessage = message
                )
            }
        }
    }
