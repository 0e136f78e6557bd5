/*
 * Returns the current download task list by delegating to queryAppDownloads.
 */
package com.weltevo.app.ui

import com.weltevo.app.ui.screen.AppDownloadTask

internal fun queryRefreshedTasks(): List<AppDownloadTask> =
    queryAppDownloads()
