package com.weltevo.app.ui

import androidx.lifecycle.viewModelScope
import com.weltevo.app.data.SeedSelectedFilters
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicLong

/** Seeds on one page of the seed library. */
private const val SEED_PAGE_SIZE = 10

/** Counts seed-list requests, so only the newest one's answer is shown. */
private val seedRequestVersion = AtomicLong()

/** Loads the first page of the seed library unless it is shown or loading already. */
fun MainViewModel.ensureSeedsLoaded() {
    val seeds = _uiState.value.seedLibrary
    if (seeds.items.isEmpty() && !seeds.loading) loadSeeds()
}

/**
 * Loads page [page] of the seed library with the chosen search and filters. A [reset] load starts
 * again at page 1 and, like a [force] load, asks the server past any cache. The shown page stays
 * while the next one loads; a failure keeps it and sets the error message; an answer overtaken by
 * a newer request is dropped.
 */
fun MainViewModel.loadSeeds(
    page: Int = _uiState.value.seedLibrary.page,
    reset: Boolean = false,
    force: Boolean = false,
) {
    val version = seedRequestVersion.incrementAndGet()
    val filters = _uiState.value.seedLibrary.selectedFilters
    val target = if (reset) 1 else page.coerceAtLeast(1)
    _uiState.update { it.copy(seedLibrary = it.seedLibrary.copy(loading = true, errorMessage = null)) }
    viewModelScope.launch {
        val result = runCatching {
            repository.fetchSeeds(
                page = target,
                perPage = SEED_PAGE_SIZE,
                keyword = filters.q,
                edition = filters.edition,
                source = filters.source,
                version = filters.version,
                structure = filters.structure,
                biome = filters.biome,
                category = filters.category,
                cacheBust = if (reset || force) System.currentTimeMillis() else null,
            )
        }
        if (version != seedRequestVersion.get()) return@launch
        result.onSuccess { payload ->
            _uiState.update {
                it.copy(
                    seedLibrary = it.seedLibrary.copy(
                        items = payload.items,
                        filters = payload.filters,
                        page = payload.pagination.page.coerceAtLeast(1),
                        totalPages = payload.pagination.totalPages.coerceAtLeast(1),
                        total = payload.pagination.total,
                        loading = false,
                    ),
                )
            }
        }.onFailure { error ->
            _uiState.update {
                it.copy(seedLibrary = it.seedLibrary.copy(loading = false, errorMessage = resolveUiErrorMessage(error, "种子加载失败，请稍后重试")))
            }
        }
    }
}

/** Searches the seed library for [query] (title, summary or seed code) from page 1. */
fun MainViewModel.updateSeedSearchQuery(query: String) {
    _uiState.update { it.copy(seedLibrary = it.seedLibrary.copy(selectedFilters = it.seedLibrary.selectedFilters.copy(q = query))) }
    loadSeeds(page = 1)
}

/** Shows the seeds that match [filters] (the filter sheet's choice), from page 1. */
fun MainViewModel.applySeedFilters(filters: SeedSelectedFilters) {
    _uiState.update { it.copy(seedLibrary = it.seedLibrary.copy(selectedFilters = filters)) }
    loadSeeds(page = 1)
}

/** Loads the seed page before the shown one, if there is one. */
fun MainViewModel.goSeedPrevPage() {
    val seeds = _uiState.value.seedLibrary
    if (seeds.page > 1) loadSeeds(seeds.page - 1)
}

/** Loads the seed page after the shown one, if there is one. */
fun MainViewModel.goSeedNextPage() {
    val seeds = _uiState.value.seedLibrary
    if (seeds.page < seeds.totalPages) loadSeeds(seeds.page + 1)
}
