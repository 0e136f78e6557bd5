/*
 * Raises a shared busy flag, runs clearAppDiskCaches, shows a success or failure Toast depending
 * on whether it threw, and then lowers the flag.
 */
package com.weltevo.app.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState

/** Clears the app's disk caches and reports the outcome via Toast. */
internal class DiskCacheClearTask(
    private val diskCacheClearing: MutableState<Boolean>,
    private val context: Context
) {
    suspend fun run() {
        diskCacheClearing.value = true
        // runCatching turns any thrown exception into a failure result, so the flag is still reset
        // afterwards.
        val result = runCatching { clearAppDiskCaches(context) }
        if (result.isSuccess) {
            Toast.makeText(context, "磁盘缓存已清除", Toast.LENGTH_SHORT).show()
        }
        if (result.isFailure) {
            Toast.makeText(context, "清除磁盘缓存失败，请稍后重试", Toast.LENGTH_SHORT).show()
        }
        diskCacheClearing.value = false
    }
}
