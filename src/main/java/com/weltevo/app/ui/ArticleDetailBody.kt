package com.weltevo.app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

/** The article detail page (see [WelteVoAppArticleDetailContent]). */
@Composable
internal fun ArticleDetailBody(
    viewModel: MainViewModel,
    unlockedResourceDownloadId: MutableState<Int?>,
    state: State<MainUiState>,
    detail: MutableState<InAppDetail?>,
) = WelteVoAppArticleDetailContent(viewModel, unlockedResourceDownloadId, state, detail)()
