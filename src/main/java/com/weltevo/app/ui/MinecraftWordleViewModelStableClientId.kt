package com.weltevo.app.ui

import com.weltevo.app.data.LocalDownloadStore
import java.util.UUID
import kotlinx.coroutines.CoroutineScope

// Reuses a cached client id when it is well formed, otherwise stores a freshly generated one.
suspend fun CoroutineScope.stableClientId(): String {
    // Trimmed first, so surrounding whitespace never makes a stored id invalid.
    val cached = LocalDownloadStore.getCache(WORDLE_CLIENT_ID_CACHE_KEY)?.payload?.trim().orEmpty()
    if (cached.matches(Regex("^[A-Za-z0-9._:-]{8,128}$"))) {
        // Saving again stores the trimmed form of a valid id.
        LocalDownloadStore.saveCache(WORDLE_CLIENT_ID_CACHE_KEY, cached)
        return cached
    }
    val created = "android-${UUID.randomUUID()}"
    LocalDownloadStore.saveCache(WORDLE_CLIENT_ID_CACHE_KEY, created)
    return created
}
