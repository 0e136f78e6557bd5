package com.weltevo.app.ui

import androidx.lifecycle.viewModelScope
import com.weltevo.app.data.ProfilePayload
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The signed-in token, or null after showing that signing in is needed. */
private fun MainViewModel.tokenOrAskLogin(): String? {
    val token = _uiState.value.authToken?.takeIf { it.isNotBlank() }
    if (token == null) _uiState.update { it.copy(errorMessage = "请先登录") }
    return token
}

/** Loads the user's own skins, which the avatar picker offers. */
fun MainViewModel.loadProfileAvatarSkins() {
    val token = tokenOrAskLogin() ?: return
    _uiState.update { it.copy(avatarSkinLoading = true) }
    viewModelScope.launch {
        val skins = runCatching { repository.fetchProfileAvatarSkins(token) }
        _uiState.update {
            it.copy(
                avatarSkinLoading = false,
                avatarSkinOptions = skins.getOrDefault(it.avatarSkinOptions),
                errorMessage = skins.exceptionOrNull()?.let { e -> parseApiErrorMessage(e, "皮肤列表加载失败，请稍后重试") },
            )
        }
    }
}

/** Makes the skin [skinId]'s head the user's avatar. */
fun MainViewModel.updateProfileAvatar(skinId: Int) {
    val token = tokenOrAskLogin() ?: return
    _uiState.update { it.copy(profileUpdating = true) }
    viewModelScope.launch {
        val user = runCatching { repository.updateProfileAvatar(token, skinId) }
        _uiState.update {
            it.copy(
                profileUpdating = false,
                authUser = user.getOrNull() ?: it.authUser,
                errorMessage = user.exceptionOrNull()?.let { e -> parseApiErrorMessage(e, "头像更新失败，请稍后重试") } ?: "头像已更新",
            )
        }
    }
}

/** Sends a code to the new [phone] of the account. */
fun MainViewModel.sendProfilePhoneCode(phone: String) = sendProfileCode { repository.sendProfilePhoneCode(it, phone.trim()) }

/** Sends a code to the new [email] of the account. */
fun MainViewModel.sendProfileEmailCode(email: String) = sendProfileCode { repository.sendProfileEmailCode(it, email.trim()) }

private fun MainViewModel.sendProfileCode(send: suspend (token: String) -> Boolean) {
    val token = tokenOrAskLogin() ?: return
    _uiState.update { it.copy(profileCodeSending = true) }
    viewModelScope.launch {
        val message = runCatching { send(token) }.fold(
            { if (it) "验证码已发送" else "验证码发送失败，请稍后重试" },
            { parseApiErrorMessage(it, "验证码发送失败，请稍后重试") },
        )
        _uiState.update { it.copy(profileCodeSending = false, errorMessage = message) }
    }
}

/** Changes the account's email and phone, each new one checked with its code; the stored session follows. */
fun MainViewModel.updateProfileContact(email: String, phone: String, emailCode: String, phoneCode: String) =
    updateProfile({ repository.updateProfileContact(it, email.trim(), phone.trim(), emailCode.trim(), phoneCode.trim()) }) { state, token, payload ->
        updateProfileContactAuthSession(state, token, payload, state.authExpiresAtMillis)
    }

/** Changes the username (within its quota) and the nickname (audited by the server); the stored session follows. */
fun MainViewModel.updateProfileBasic(username: String, nickname: String) =
    updateProfile({ repository.updateProfileBasic(it, username.trim(), nickname) }) { state, token, payload ->
        updateProfileBasicAuthSession(state, token, payload, state.authExpiresAtMillis)
    }

private fun MainViewModel.updateProfile(
    send: suspend (token: String) -> ProfilePayload?,
    saveSession: (MainUiState, String, ProfilePayload) -> Unit,
) {
    val token = tokenOrAskLogin() ?: return
    _uiState.update { it.copy(profileUpdating = true, errorMessage = null) }
    viewModelScope.launch {
        runCatching { checkNotNull(send(token)) }
            .onSuccess { payload ->
                withContext(Dispatchers.IO) { saveSession(_uiState.value, token, payload) }
                _uiState.update { it.withProfile(payload).copy(profileUpdating = false, errorMessage = "资料已保存") }
            }
            .onFailure { error ->
                _uiState.update { it.copy(profileUpdating = false, errorMessage = parseApiErrorMessage(error, "保存失败，请稍后重试")) }
            }
    }
}

/**
 * Deletes the account after checking [password], with its related data when [deleteRelatedData];
 * then the session is cleared, the account signs out and [onDeleted] runs.
 */
fun MainViewModel.deleteAccount(password: String, deleteRelatedData: Boolean, onDeleted: () -> Unit = {}) {
    val token = tokenOrAskLogin() ?: return
    _uiState.update { it.copy(accountDeleting = true, errorMessage = null) }
    viewModelScope.launch {
        val deleted = runCatching { repository.deleteAccount(token, password, deleteRelatedData) }
        if (deleted.getOrNull() == true) {
            withContext(Dispatchers.IO) { clearAuthSessionAfterDelete() }
            _uiState.update { it.signedOut().copy(accountDeleting = false, errorMessage = "账号已注销") }
            onDeleted()
        } else {
            val message = deleted.exceptionOrNull()?.let { parseApiErrorMessage(it, "注销失败，请稍后重试") } ?: "注销失败，请稍后重试"
            _uiState.update { it.copy(accountDeleting = false, errorMessage = message) }
        }
    }
}
