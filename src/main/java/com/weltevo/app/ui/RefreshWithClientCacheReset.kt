package com.weltevo.app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * A pull to refresh: empties the disk caches (skipped while a clear already runs; a failed clear
 * is ignored), so images and pages load anew, then runs [refresh] on [scope].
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
        refresh()
    }
}
