/*
 * Requests one page of servers from the repository, ten per page, using the page number, category,
 * version and sort order held in the UI state.
 */
package com.weltevo.app.ui

import com.weltevo.app.data.WelteVoRepository

import kotlinx.coroutines.flow.StateFlow

internal suspend fun loadServerList(
    repository: WelteVoRepository,
    uiState: StateFlow<MainUiState>,
): com.weltevo.app.data.ServerListPayload {
    // The selected server category goes to the repository as its type filter.
    return repository.fetchServers(
        page = uiState.value.serverPage,
        perPage = 10,
        type = uiState.value.selectedServerCategory,
        version = uiState.value.selectedServerVersion,
        sort = uiState.value.selectedServerSort,
    )
}
