/*
 * Requests one page of skins from the repository, ten per page, using only the page number and
 * sort order from the UI state.
 */
package com.weltevo.app.ui

import com.weltevo.app.data.WelteVoRepository

import kotlinx.coroutines.flow.StateFlow

internal suspend fun loadSkinPage(
    repository: WelteVoRepository,
    uiState: StateFlow<MainUiState>,
): com.weltevo.app.data.SkinPagedResponse {
    return repository.fetchSkins(
        page = uiState.value.skinPage,
        perPage = 10,
        sort = uiState.value.selectedSkinSort,
    )
}
