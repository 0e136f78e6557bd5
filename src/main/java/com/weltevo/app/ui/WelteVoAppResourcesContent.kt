/*
 * Renders the resources tab by reading the current MainUiState and passing its fields, together
 * with view-model callbacks, to ResourcesTabScreen. The class is itself a composable function
 * value, so it can be handed over wherever content is expected. Filter, sort, paging, search and
 * publish actions go to MainViewModel. Download success goes through ResourceOpener with the
 * unlocked-id and detail states. The rejected-edit state is read here and set to null when the
 * screen asks.
 */
package com.weltevo.app.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.weltevo.app.data.ResourceItem
import com.weltevo.app.ui.screen.ResourcesTabScreen

/** 资源 Tab：筛选与分页、下载解锁与资源发布（见 [ResourcesTabScreen]） */
internal class WelteVoAppResourcesContent(
    private val resourceListState: LazyListState,
    private val viewModel: MainViewModel,
    private val state: State<MainUiState>,
    private val unlockedResourceDownloadId: MutableState<Int?>,
    private val detail: MutableState<InAppDetail?>,
    private val pendingRejectedResourceEdit: MutableState<ResourceItem?>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Reading state.value during composition subscribes this call to the state, so the tab
        // recomposes whenever MainUiState changes.
        val uiState = state.value
        // A non-empty search result list takes priority over the download list; with zero search
        // hits the download list is shown, even if a search query is still set.
        val activeResourceList =
            if (uiState.searchResources.isNotEmpty()) uiState.searchResources else uiState.downloadResources
        // The platform callback reads state.value when it fires rather than the captured uiState,
        // so it pairs the platform with the type selected at that moment. Choosing a type passes
        // null for the platform, and clearing passes null for both. Publishing counts as logged in
        // only when authToken is neither null nor blank.
        ResourcesTabScreen(
            resources = activeResourceList,
            featuredResources = uiState.resourceFeaturedItems,
            featuredLoading = uiState.resourceFeaturedLoading,
            resourceSearchQuery = uiState.resourceSearchQuery,
            resourceListState = resourceListState,
            resourceCategories = uiState.meta.resourceCategories,
            resourceRatingGradeMap = uiState.resourceRatingGradeMap,
            selectedResourceTypeSlug = uiState.selectedResourceTypeSlug,
            selectedResourcePlatformSlug = uiState.selectedResourcePlatformSlug,
            selectedResourceSort = uiState.selectedResourceSort,
            resourcePage = uiState.resourcePage,
            resourceTotalPages = uiState.resourceTotalPages,
            onClearResourceCategoryFilters = { viewModel.updateResourceCategory(null, null) },
            onSearchResources = SearchQueryUpdater(viewModel),
            // Selecting a type resets the platform filter
            onSelectResourceType = { slug -> viewModel.updateResourceCategory(slug, null) },
            onSelectResourcePlatform = { slug ->
                viewModel.updateResourceCategory(state.value.selectedResourceTypeSlug, slug)
            },
            onSelectSort = { sort -> viewModel.updateResourceSort(sort) },
            onPrevPage = { viewModel.goResourcePrevPage() },
            onNextPage = { viewModel.goResourceNextPage() },
            onDownloadSuccess = ResourceOpener(viewModel, unlockedResourceDownloadId, detail),
            resourcePublishSubmitting = uiState.resourcePublishSubmitting,
            resourcePublishProgress = uiState.resourcePublishProgress,
            resourcePublishAuditStatus = uiState.resourcePublishAuditStatus,
            resourcePublishFeedback = uiState.resourcePublishFeedback,
            resourcePublishFeedbackIsError = uiState.resourcePublishFeedbackIsError,
            resourcePublishLoggedIn = !uiState.authToken.isNullOrBlank(),
            pendingRejectedResourceEdit = pendingRejectedResourceEdit.value,
            onSubmitBedrockMapResource = { id, title, description, type, platformIds, downloadLinks, cover, galleryUploads, text ->
                viewModel.submitBedrockMapResource(id, title, description, type, platformIds, downloadLinks, cover, galleryUploads, text)
            },
            onClearResourcePublishFeedback = { viewModel.clearResourcePublishFeedback() },
            onClearPendingResourceEdit = { pendingRejectedResourceEdit.value = null },
        )
    }
}
