package com.weltevo.app.ui

import androidx.compose.runtime.MutableState
import com.weltevo.app.ui.screen.AppDownloadTask

/**
 * Compose dispatch wrapper: opens task-detail for the supplied task.
 */
private class OpenDownloadTaskDetailFunction(
    private val viewModel: MainViewModel,
    private val detail: MutableState<InAppDetail?>
) : Function1<AppDownloadTask, Unit> {
    /**
     * Captures viewModel and detail once. Each call passes the task unchanged to
     * welteVoAppOpenDownloadTaskDetail.
     */
    override fun invoke(task: AppDownloadTask) =
        welteVoAppOpenDownloadTaskDetail(viewModel, detail, task)
}
