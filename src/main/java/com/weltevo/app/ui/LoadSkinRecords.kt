/*
 * Returns the skin download records from the local download store; because the function is
 * private, only code in this file can call it.
 */
package com.weltevo.app.ui

import com.weltevo.app.data.LocalDownloadRecord
import com.weltevo.app.data.LocalDownloadStore

private suspend fun loadSkinRecords(): List<LocalDownloadRecord> {
    return LocalDownloadStore.getSkinRecords()
}
