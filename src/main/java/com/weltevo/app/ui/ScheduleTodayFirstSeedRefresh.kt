package com.weltevo.app.ui

import androidx.lifecycle.viewModelScope
import java.time.LocalDate
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Shortly after a refresh, looks for today's first published seed (Asia/Shanghai) among the newest
 * seeds and shows it on the home; [forceNetwork] bypasses caches. A failure or no seed today keeps
 * the one shown.
 */
internal fun MainViewModel.scheduleTodayFirstSeedRefresh(forceNetwork: Boolean) {
    viewModelScope.launch {
        delay(HOME_ENRICHMENT_DELAY_MS)
        val cacheBust = if (forceNetwork) System.currentTimeMillis() else null
        val seeds = runCatching { repository.fetchSeeds(page = 1, perPage = HOME_SEED_PAGE_SIZE, cacheBust = cacheBust) }
            .getOrNull() ?: return@launch
        val seed = firstSeedPublishedOnDate(seeds.items, LocalDate.now(HOME_SEED_TIME_ZONE)) ?: return@launch
        _uiState.update { it.copy(todayFirstSeed = seed) }
    }
}
