package com.weltevo.app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

/** The server detail page: [WelteVoAppServerDetailContent] with the app's state. */
@Composable
internal fun ServerDetailBody(state: State<MainUiState>, viewModel: MainViewModel) =
    WelteVoAppServerDetailContent(state, viewModel)()
