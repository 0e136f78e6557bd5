package com.weltevo.app.ui

import com.weltevo.app.data.WelteVoRepository

import kotlinx.coroutines.flow.StateFlow

/**
 * Page and filters come from uiState at call time; size fixed.
 */
private suspend fun loadResourcePage(
    repository: WelteVoRepository,
    uiState: StateFlow<MainUiState>,
): com.weltevo.app.data.PagedResponse<com.weltevo.app.data.ResourceItem> {
    // Platform, type and sort slugs must match the current resource page index.
    return repository.fetchBedrockResources(
        page = uiState.value.resourcePage,
        pageSize = 10,
        platform = uiState.value.selectedResourcePlatformSlug,
        resourceType = uiState.value.selectedResourceTypeSlug,
        sort = uiState.value.selectedResourceSort,
    )
}
