/*
 * Renders the seed library screen from the seedLibrary slice of the shared UI state, and routes
 * its search, filter, paging, retry and open callbacks to the view model. Reading uiState.value
 * inside the composable makes it recompose when the state changes. detailState is used only by
 * openSeed.
 */
package com.weltevo.app.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.weltevo.app.ui.screen.SeedLibraryScreen

internal class SeedLibraryContent(
  private val seedListState: LazyListState,
  private val viewModel: MainViewModel,
  private val uiState: State<MainUiState>,
  private val detailState: MutableState<InAppDetail?>
) {
  @Composable
  operator fun invoke() {
    // Retry always passes force = true to loadSeeds. The search, filter and paging handlers are
    // method references, so they receive whatever arguments the screen supplies.
    SeedLibraryScreen(
      loading = uiState.value.seedLibrary.loading,
      items = uiState.value.seedLibrary.items,
      filters = uiState.value.seedLibrary.filters,
      selectedFilters = uiState.value.seedLibrary.selectedFilters,
      total = uiState.value.seedLibrary.total,
      page = uiState.value.seedLibrary.page,
      totalPages = uiState.value.seedLibrary.totalPages,
      error = uiState.value.seedLibrary.errorMessage,
      listState = seedListState,
      onSearchChange = viewModel::updateSeedSearchQuery,
      onApply = viewModel::applySeedFilters,
      onPrev = viewModel::goSeedPrevPage,
      onNext = viewModel::goSeedNextPage,
      onRetry = { viewModel.loadSeeds(force = true) },
      onOpen = { seed -> openSeed(viewModel, detailState, seed) }
    )
  }
}
