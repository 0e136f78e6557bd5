package com.weltevo.app.ui

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.weltevo.app.ui.screen.AppDownloadTask
import kotlinx.coroutines.CoroutineScope

/** The skin detail page (see [SkinDetailContent]). */
@Composable
internal fun SkinDetailBody(
    viewModel: MainViewModel,
    context: Context,
    scope: CoroutineScope,
    state: State<MainUiState>,
    detail: MutableState<InAppDetail?>,
    downloadTasks: MutableState<List<AppDownloadTask>>,
) = SkinDetailContent(viewModel, context, scope, state, detail, downloadTasks)()
