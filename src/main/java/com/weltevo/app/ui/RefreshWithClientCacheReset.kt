package com.weltevo.app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.weltevo.app.data.LocalDownloadStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A pull to refresh: empties the disk caches (skipped while a clear already runs; a failed clear
 * is ignored) and drops the saved details, so images and pages load anew, then runs [refresh] on [scope].
 */
internal fun refreshWithClientCacheReset(
    scope: CoroutineScope,
    diskCacheClearing: MutableState<Boolean>,
    context: Context,
    refresh: () -> Unit,
) {
    scope.launch {
        if (!diskCacheClearing.value) {
            diskCacheClearing.value = true
            runCatching { clearAppDiskCaches(context) }
            diskCacheClearing.value = false
        }
        withContext(Dispatchers.IO) { LocalDownloadStore.deleteCachesByPrefix(DETAIL_CACHE_PREFIX) }
        refresh()
    }
}
