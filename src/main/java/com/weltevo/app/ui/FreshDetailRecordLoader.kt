/*
 * Reads the cache record for a given key on the IO dispatcher; a null result means no entry.
 */
package com.weltevo.app.ui

import com.weltevo.app.data.LocalCacheRecord
import com.weltevo.app.data.LocalDownloadStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MainViewModel.loadFreshDetailRecord(key: String): LocalCacheRecord? {
    return withContext(Dispatchers.IO) {
        LocalDownloadStore.getCache(key)
    }
}
