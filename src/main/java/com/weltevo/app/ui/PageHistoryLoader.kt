/*
 * Reads the locally stored page-history records and returns them as a list, adding no filtering or
 * state of its own.
 */
package com.weltevo.app.ui

import com.weltevo.app.data.LocalDownloadStore
import com.weltevo.app.data.LocalPageHistoryRecord

/**
 * 加载本地页面浏览历史记录：从 [LocalDownloadStore] 读取历史列表并返回。
 */
internal class PageHistoryLoader {
    suspend fun load(): List<LocalPageHistoryRecord> {
        return LocalDownloadStore.getPageHistory()
    }
}
