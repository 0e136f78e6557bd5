package com.weltevo.app.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

/** The Skins tab as the bottom-tab pager shows it. */
@Composable
internal fun SkinContent(listState: LazyListState, viewModel: MainViewModel, state: State<MainUiState>, selectedDetail: MutableState<InAppDetail?>) =
    SkinsTabContent(listState, viewModel, state, selectedDetail)
