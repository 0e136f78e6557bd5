/*
 * Decodes the cached home payload JSON off the main thread, using the view model's shared json
 * instance.
 */
package com.weltevo.app.ui

import com.weltevo.app.data.CachedHomePayload
import com.weltevo.app.data.LocalCacheRecord
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString

// Returns null when the cached payload can't be decoded.
internal suspend fun MainViewModel.decodeCachedHomePayload(record: LocalCacheRecord): CachedHomePayload? = withContext(Dispatchers.IO) {
    // Any decoding exception becomes null instead of propagating to the caller.
    runCatching { json.decodeFromString<CachedHomePayload>(record.payload) }.getOrNull()
}
