/*
 * Runs loadPageHistory on Dispatchers.IO and hands its list back to the calling coroutine's
 * context.
 */
package com.weltevo.app.ui

import com.weltevo.app.data.LocalPageHistoryRecord

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadPageHistoryOnIo(): List<LocalPageHistoryRecord> = withContext(Dispatchers.IO) {
    loadPageHistory()
}
