package com.weltevo.app.ui

import androidx.lifecycle.viewModelScope
import com.weltevo.app.data.AppReleaseInfo
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Asks the server for the latest release while [MainUiState.appUpdateLoading] is set. A release
 * with a version code above [currentVersionCode] goes to [onResult]; otherwise [onResult] gets
 * null and the message says the app is up to date, or why the check failed.
 */
fun MainViewModel.checkAppUpdate(currentVersionCode: Int, onResult: (AppReleaseInfo?) -> Unit) {
    _uiState.update { it.copy(appUpdateLoading = true) }
    viewModelScope.launch {
        val result = runCatching { appReleaseDeferred() }
        val release = result.getOrNull()?.takeIf { it.versionCode > currentVersionCode }
        _uiState.update {
            it.copy(
                appUpdateLoading = false,
                errorMessage = when {
                    result.isFailure -> resolveUiErrorMessage(result.exceptionOrNull()!!, "检查更新失败，请稍后重试")
                    release == null -> "当前已是最新版本"
                    else -> it.errorMessage
                },
            )
        }
        onResult(release)
    }
}
