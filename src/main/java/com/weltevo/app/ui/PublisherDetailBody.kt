package com.weltevo.app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

/** A publisher's profile page (see [WelteVoAppPublisherProfileContent]). */
@Composable
internal fun PublisherDetailBody(
    viewModel: MainViewModel,
    unlockedResourceDownloadId: MutableState<Int?>,
    state: State<MainUiState>,
    detail: MutableState<InAppDetail?>,
) = WelteVoAppPublisherProfileContent(viewModel, unlockedResourceDownloadId, state, detail)()
