/*
 * Writes a payload into the local cache under the given key, on the IO dispatcher.
 */
package com.weltevo.app.ui

import com.weltevo.app.data.LocalDownloadStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MainViewModel.saveDetailCache(key: String, payload: String) {
    withContext(Dispatchers.IO) {
        LocalDownloadStore.saveCache(key, payload)
    }
}
