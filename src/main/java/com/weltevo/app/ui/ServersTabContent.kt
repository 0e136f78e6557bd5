/*
 * Renders the servers tab from the server fields of the shared UI state, passing list, search,
 * category, version, sort and paging values to ServersTabScreen and sending user actions back to
 * the view model. Category, version and sort changes go through updater objects built around the
 * view model, while search and paging use method references. Opening a server calls openServer
 * with the shared detailState, and uiState.value is read inside the composable so it recomposes on
 * state changes.
 */
package com.weltevo.app.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.weltevo.app.ui.screen.ServersTabScreen

internal class ServersTabContent(
  private val serverListState: LazyListState,
  private val viewModel: MainViewModel,
  private val uiState: State<MainUiState>,
  private val detailState: MutableState<InAppDetail?>
) {
  @Composable
  operator fun invoke() {
    // A new updater object is built for each of the three callbacks every time invoke runs.
    ServersTabScreen(
      servers = uiState.value.servers,
      searchQuery = uiState.value.serverSearchQuery,
      listState = serverListState,
      recommendedServers = uiState.value.recommendedServers,
      categoryOptions = uiState.value.serverCategoryOptions,
      categoryNameMap = uiState.value.serverCategoryNameMap,
      versionOptions = uiState.value.serverVersionOptions,
      selectedCategory = uiState.value.selectedServerCategory,
      selectedVersion = uiState.value.selectedServerVersion,
      selectedSort = uiState.value.selectedServerSort,
      page = uiState.value.serverPage,
      totalPages = uiState.value.serverTotalPages,
      onSearchChange = viewModel::updateServerSearchQuery,
      onCategoryChange = ServerCategoryUpdater(viewModel),
      onVersionChange = ServerVersionUpdater(viewModel),
      onSortChange = ServerSortUpdater(viewModel),
      onPrevPage = viewModel::goServerPrevPage,
      onNextPage = viewModel::goServerNextPage,
      onOpen = { s -> openServer(viewModel, detailState, s) }
    )
  }
}
