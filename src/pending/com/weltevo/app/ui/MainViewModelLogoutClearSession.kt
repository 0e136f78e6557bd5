package com.weltevo.app.ui

import com.weltevo.app.data.LocalDownloadStore

internal fun MainViewModel.logout() {
        // Only the stored session is cleared here. _uiState is not changed.
        LocalDownloadStore.clearAuthSession()
    }
