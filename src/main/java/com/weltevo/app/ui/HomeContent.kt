package com.weltevo.app.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

/** The Home tab's discover feed (see [WelteVoAppHomeContent]). */
@Composable
internal fun HomeContent(
    listState: LazyListState,
    discoverVisibleCount: MutableState<Int>,
    viewModel: MainViewModel,
    unlockedResourceDownloadId: MutableState<Int?>,
    context: Context,
    wordleViewModel: MinecraftWordleViewModel,
    state: State<MainUiState>,
    selectedDetail: MutableState<InAppDetail?>,
) = WelteVoAppHomeContent(
    listState, discoverVisibleCount, viewModel, unlockedResourceDownloadId, context, wordleViewModel, state, selectedDetail,
).Content()
