/*
 * Returns the page history records, read directly from the local download store.
 */
package com.weltevo.app.ui

import com.weltevo.app.data.LocalDownloadStore
import com.weltevo.app.data.LocalPageHistoryRecord

suspend fun loadPageHistory(): List<LocalPageHistoryRecord> {
    return LocalDownloadStore.getPageHistory()
}
