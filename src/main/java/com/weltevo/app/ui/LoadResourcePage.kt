/*
 * Requests one page of Bedrock resources from the repository, ten per page, using the page number,
 * platform slug, type slug and sort order held in the UI state.
 */
package com.weltevo.app.ui

import com.weltevo.app.data.WelteVoRepository

import kotlinx.coroutines.flow.StateFlow

internal suspend fun loadResourcePage(
    repository: WelteVoRepository,
    uiState: StateFlow<MainUiState>,
): com.weltevo.app.data.PagedResponse<com.weltevo.app.data.ResourceItem> {
    // The state is read through uiState.value at call time, so the request uses whatever values
    // the state holds right then.
    return repository.fetchBedrockResources(
        page = uiState.value.resourcePage,
        perPage = 10,
        platformSlug = uiState.value.selectedResourcePlatformSlug,
        type = uiState.value.selectedResourceTypeSlug,
        sort = uiState.value.selectedResourceSort,
    )
}
