/*
 * Shows the Resources tab. On first composition for a given view model it asks for the featured
 * slides, then draws the tab body built by `WelteVoAppResourcesContent`.
 */
package com.weltevo.app.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.weltevo.app.data.ResourceItem

/** The Resources tab (see [WelteVoAppResourcesContent]); its featured slides load when it shows. */
@Composable
internal fun ResourceContent(
    listState: LazyListState,
    viewModel: MainViewModel,
    state: State<MainUiState>,
    unlockedResourceDownloadId: MutableState<Int?>,
    selectedDetail: MutableState<InAppDetail?>,
    pendingRejectedResourceEdit: MutableState<ResourceItem?>,
) {
    // Keyed on the view model, so the effect reruns only when the view model changes. The call
    // itself returns early when the slides are loaded or loading.
    LaunchedEffect(viewModel) { viewModel.ensureResourceFeaturedLoaded() }
    // The trailing () invokes what the call returns.
    WelteVoAppResourcesContent(listState, viewModel, state, unlockedResourceDownloadId, selectedDetail, pendingRejectedResourceEdit)()
}
