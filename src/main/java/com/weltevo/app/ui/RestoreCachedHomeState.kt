/*
 * Copies stored resource downloads, saved skins and page history into the view model's UI state in
 * one update.
 */
package com.weltevo.app.ui

import com.weltevo.app.data.LocalDownloadStore
import kotlinx.coroutines.flow.update

internal suspend fun MainViewModel.restoreCachedHomeState() {
    val resources = LocalDownloadStore.getResourceRecords()
    val skins = LocalDownloadStore.getSkinRecords()
    val history = LocalDownloadStore.getPageHistory()
    // update retries the copy if the state changes concurrently, so fields set elsewhere are kept.
    _uiState.update {
        it.copy(
            localResourceDownloads = resources,
            localSavedSkins = skins,
            recentPageOpens = history,
        )
    }
}
