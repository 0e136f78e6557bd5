/*
 * Feeds DownloadsScreen from the shared download task list and routes its actions to helper
 * functions. Refresh and delete receive downloadTasks itself, so they can change the list that
 * both sections are built from.
 */
package com.weltevo.app.ui

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.weltevo.app.ui.screen.AppDownloadTask
import com.weltevo.app.ui.screen.DownloadsScreen
import kotlinx.coroutines.CoroutineScope

/**
 * The two delete callbacks differ only in deleteFile. Both pass clearTask = true.
 */
@Composable
internal fun DownloadsContent(
    viewModel: MainViewModel,
    context: Context,
    scope: CoroutineScope,
    downloadTasks: MutableState<List<AppDownloadTask>>,
    detail: MutableState<InAppDetail?>
) {
    // Statuses 1, 2 and 3 go to the active list, and 4 and 5 go to the finished list. A task with
    // any other status, such as 0, appears in neither.
    DownloadsScreen(
        activeTasks = downloadTasks.value.filter { it.status == 1 || it.status == 2 || it.status == 3 },
        finishedTasks = downloadTasks.value.filter { it.status == 4 || it.status == 5 },
        onOpenTaskDetail = { task -> welteVoAppOpenDownloadTaskDetail(viewModel, detail, task) },
        onOpenFile = { task -> welteVoAppOpenDownloadedFile(context, task) },
        onImportToMinecraft = { task -> welteVoAppImportToMinecraft(context, task) },
        onRefresh = { refreshDownloads(scope, downloadTasks) },
        onDeleteTask = { task -> welteVoAppDeleteDownloadTask(context, scope, downloadTasks, task, deleteFile = true, clearTask = true) },
        onDeleteTaskRecordOnly = { task -> welteVoAppDeleteDownloadTask(context, scope, downloadTasks, task, deleteFile = false, clearTask = true) }
    )
}
