package com.weltevo.app.ui

import kotlinx.coroutines.flow.update

/** Drops the message the snackbar has taken, so the same message can show again later. */
fun MainViewModel.clearErrorMessage() {
    _uiState.update { it.copy(errorMessage = null) }
}
