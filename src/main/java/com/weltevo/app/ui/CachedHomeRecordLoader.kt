/*
 * Fetches the cache record stored under the fixed home_payload key, reading the store on the IO
 * dispatcher.
 */
package com.weltevo.app.ui

import com.weltevo.app.data.LocalCacheRecord
import com.weltevo.app.data.LocalDownloadStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadCachedHomeRecord(): LocalCacheRecord? = withContext(Dispatchers.IO) {
    LocalDownloadStore.getCache("home_payload")
}
