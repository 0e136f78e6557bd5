package com.weltevo.app.ui

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

/** The seed detail page: [SeedDetailContent] with the states of the app shell. */
@Composable
internal fun SeedDetailBody(viewModel: MainViewModel, detailPage: InAppDetail.Seed, context: Context, state: State<MainUiState>) =
    SeedDetailContent(viewModel, detailPage, context, state).Content()
