package com.weltevo.app.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

/** The rankings that Home's 排行 tab shows (see [RankingsTabContent]). */
@Composable
internal fun RankingContent(
    selectedPageState: MutableState<Int>,
    modListState: LazyListState,
    mapListState: LazyListState,
    resourcePackListState: LazyListState,
    shaderListState: LazyListState,
    skinListState: LazyListState,
    model: MainViewModel,
    unlockedResourceDownloadIdState: MutableState<Int?>,
    uiState: State<MainUiState>,
    detailState: MutableState<InAppDetail?>,
) = RankingsTabContent(
    uiState.value, model, mapListState, modListState, skinListState, resourcePackListState, shaderListState,
    selectedPageState.value, { selectedPageState.value = it }, detailState, unlockedResourceDownloadIdState,
)
