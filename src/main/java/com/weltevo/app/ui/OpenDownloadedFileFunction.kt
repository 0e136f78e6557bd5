package com.weltevo.app.ui

import android.content.Context
import com.weltevo.app.ui.screen.AppDownloadTask

/**
 * Compose dispatch wrapper: opens a downloaded file in the system viewer.
 */
private class OpenDownloadedFileFunction(
    private val context: Context
) : Function1<AppDownloadTask, Unit> {
    /**
     * Equivalent to { welteVoAppOpenDownloadedFile(context, it) }, with only the context captured.
     */
    override fun invoke(task: AppDownloadTask) =
        welteVoAppOpenDownloadedFile(context, task)
}
