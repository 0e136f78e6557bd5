package com.weltevo.app.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

/** The seed library as Home's Seeds inline mode shows it. */
@Composable
internal fun SeedsContent(
    listState: LazyListState,
    model: MainViewModel,
    uiState: State<MainUiState>,
    detailState: MutableState<InAppDetail?>,
) = SeedLibraryContent(listState, model, uiState, detailState)()
