package com.weltevo.app.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

/** The server list as Home's Servers inline mode shows it. */
@Composable
internal fun ServersContent(
    listState: LazyListState,
    model: MainViewModel,
    uiState: State<MainUiState>,
    detailState: MutableState<InAppDetail?>,
) = ServersTabContent(listState, model, uiState, detailState)()
