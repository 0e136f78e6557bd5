/*
 * Builds a skin pack archive off the main thread and hands it to a file-save launcher. The caller
 * runs invoke from a coroutine. It sets packGenerating around the build. On success it parks the
 * bytes in pendingPackExport and starts the launcher; on failure it writes a message to status.
 */
package com.weltevo.app.ui.screen

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ExportPackAction(
    private val packGenerating: MutableState<Boolean>,
    private val packEntries: SnapshotStateList<SkinPackEntry>,
    private val packName: MutableState<String>,
    private val packAuthor: MutableState<String>,
    private val packDescription: MutableState<String>,
    private val exportPack: ManagedActivityResultLauncher<String, Uri?>,
    private val pendingPackExport: MutableState<ByteArray?>,
    private val status: MutableState<String>
) {
    suspend fun invoke() {
        packGenerating.value = true
        // The build runs on the IO dispatcher, and the state writes after it resume on the
        // caller's context.
        val result = withContext(Dispatchers.IO) {
            buildSkinPackResult(packEntries, packName, packAuthor, packDescription)
        }
        packGenerating.value = false
        result.onSuccess { bytes ->
            pendingPackExport.value = bytes
            exportPack.launch(SkinPackArchive.safeFileName(packName.value))
        }
        result.onFailure { status.value = it.message ?: "皮肤包生成失败" }
    }
}
