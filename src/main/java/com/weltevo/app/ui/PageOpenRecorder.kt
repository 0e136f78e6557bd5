/*
 * Captures a page's title, type and optional reference, then writes them to local page history
 * when record runs.
 */
package com.weltevo.app.ui

import com.weltevo.app.data.LocalDownloadStore

/**
 * 页面打开时记录到历史的协程任务。
 *
 * 通过 [LocalDownloadStore.addPageHistory] 将记录写入本地历史。
 */
internal class PageOpenRecorder(
    private val title: String,
    private val pageType: String,
    private val pageRef: String?
) {
    suspend fun record() {
        // pageRef may be null and is passed on as is.
        LocalDownloadStore.addPageHistory(title, pageType, pageRef)
    }
}
