package com.weltevo.app.ui

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Reloads the discover feed alone from its first pages ([cacheBust] bypasses caches), shows it and
 * keeps it in the home cache. A failure keeps the feed on screen.
 */
internal fun MainViewModel.refreshDiscoverFeed(cacheBust: Long?) {
    viewModelScope.launch {
        _uiState.update { it.copy(discoverLoading = true) }
        runCatching {
            fetchDiscoverSnapshot(1, 1, 1, 1, DISCOVER_ARTICLE_SAMPLE_PAGES, DISCOVER_PAGE_SIZE, cacheBust)
        }.onSuccess { snapshot ->
            applyDiscoverSnapshot(snapshot)
            DiscoverSnapshotPersister(this@refreshDiscoverFeed, snapshot).persist()
        }
        _uiState.update { it.copy(discoverLoading = false) }
    }
}
