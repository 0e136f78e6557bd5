/*
 * Appends skins decoded from picked PNG URIs to the pack list, loading them on the IO dispatcher
 * and reporting how many were added.
 */
package com.weltevo.app.ui.screen

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun importPackPngsAction(packEntries: SnapshotStateList<SkinPackEntry>, uris: List<Uri>, context: Context, status: MutableState<String>) {
    // A pack holds at most 50 skins.
    val remaining = (50 - packEntries.size).coerceAtLeast(0)
    val entries = withContext(Dispatchers.IO) { loadPackEntries(uris, remaining, packEntries, context) }
    packEntries.addAll(entries)
    status.value = if (entries.isEmpty()) "没有可加入皮肤包的有效 PNG" else "已添加 ${entries.size} 个皮肤"
}
