/*
 * Connects the skins tab screen to the view model. It passes down the skin list, sort, paging and
 * publish-feedback state from MainUiState, and sends sort, paging, submit and clear-feedback
 * actions to the view model.
 */
package com.weltevo.app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.weltevo.app.ui.screen.SkinsTabScreen

/**
 * Only detail is mutable here, and it is changed only through openSkin when a skin is opened.
 */
@Composable
internal fun SkinsTabContent(
    skinListState: androidx.compose.foundation.lazy.LazyListState,
    viewModel: MainViewModel,
    uiState: State<MainUiState>,
    detail: MutableState<InAppDetail?>
) {
    // As with the community tab, login counts only when authToken is non-null and not blank.
    // Reading uiState.value here recomposes this screen whenever the UI state changes.
    SkinsTabScreen(
        items = uiState.value.searchSkins,
        listState = skinListState,
        selectedSort = uiState.value.selectedSkinSort,
        skinPage = uiState.value.skinPage,
        skinTotalPages = uiState.value.skinTotalPages,
        submitting = uiState.value.skinPublishSubmitting,
        progress = uiState.value.skinPublishProgress,
        auditStatus = uiState.value.skinPublishAuditStatus,
        feedback = uiState.value.skinPublishFeedback,
        feedbackIsError = uiState.value.skinPublishFeedbackIsError,
        isLoggedIn = uiState.value.authToken?.isNotBlank() == true,
        onUpdateSort = { viewModel.updateSkinSort(it) },
        onPrevPage = viewModel::goSkinPrevPage,
        onNextPage = viewModel::goSkinNextPage,
        onOpenSkin = { skin ->
            openSkin(viewModel, detail, skin)
        },
        onSubmitSkin = { name, imageUpload ->
            viewModel.submitSkin(name, imageUpload)
        },
        onClearFeedback = viewModel::clearSkinPublishFeedback
    )
}
