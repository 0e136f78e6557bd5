/*
 * Writes PNG bytes to a chosen URI on the IO dispatcher, then sets a success or failure status;
 * only success shows a toast.
 */
package com.weltevo.app.ui.screen

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableState
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun exportPngAction(context: Context, uri: Uri, bytes: ByteArray, status: MutableState<String>, dirty: MutableState<Boolean>) {
    val saved = withContext(Dispatchers.IO) { writePngBytes(context, uri, bytes) }
    status.value = if (saved) "PNG 已保存" else "无法保存 PNG，请重试"
    if (saved) {
        // A failed write leaves the dirty flag and the draft file untouched.
        dirty.value = false
        // The saved export replaces the autosaved draft.
        File(context.filesDir, "skin-editor-draft.png").delete()
        Toast.makeText(context, "PNG 已保存", Toast.LENGTH_SHORT).show()
    }
}
