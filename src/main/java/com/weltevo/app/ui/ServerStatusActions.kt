/*
 * Runs the server-status lookup tool through the shared UI state: a lookup sets the loading flag
 * and clears the old message, then a coroutine writes either the result or an error message, and
 * clearing resets all three fields.
 */
package com.weltevo.app.ui

import androidx.lifecycle.viewModelScope
import com.weltevo.app.data.fetchServerStatus
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Asks the server-status service about [address] in [edition] ("java" or "bedrock") and shows the answer. */
fun MainViewModel.loadServerStatus(address: String, edition: String) {
    // A blank address is refused before any request, and any previous result stays shown beside
    // the message.
    if (address.isBlank()) {
        _uiState.update { it.copy(serverStatusErrorMessage = "请输入服务器地址") }
        return
    }
    _uiState.update { it.copy(serverStatusLoading = true, serverStatusErrorMessage = null) }
    viewModelScope.launch {
        runCatching { repository.fetchServerStatus(address, edition) }
            .onSuccess { result -> _uiState.update { it.copy(serverStatusLoading = false, serverStatusResult = result) } }
            .onFailure { error ->
                _uiState.update {
                    // A failure drops the old result, so it is not shown under the new error.
                    it.copy(
                        serverStatusLoading = false,
                        serverStatusResult = null,
                        serverStatusErrorMessage = resolveUiErrorMessage(error, "服务器状态查询失败，请稍后重试"),
                    )
                }
            }
    }
}

/** Clears the status tool's result and message. */
fun MainViewModel.clearServerStatusResult() {
    _uiState.update { it.copy(serverStatusResult = null, serverStatusErrorMessage = null, serverStatusLoading = false) }
}
