package com.weltevo.app.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

/** The Mine tab (see [WelteVoAppMyScreenContent]). */
@Composable
internal fun MineContent(
    listState: LazyListState,
    viewModel: MainViewModel,
    state: State<MainUiState>,
    context: Context,
    selectedDetail: MutableState<InAppDetail?>,
) = WelteVoAppMyScreenContent(listState, viewModel, state, context, selectedDetail)()
