/*
 * Saves pack bytes to a chosen URI on the IO dispatcher, sets a success or failure status, and
 * toasts on success.
 */
package com.weltevo.app.ui.screen

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun saveSkinPackAction(context: Context, uri: Uri, bytes: ByteArray, status: MutableState<String>) {
    val saved = withContext(Dispatchers.IO) {
        runCatching {
            // A null stream from openOutputStream is turned into an exception so it counts as a
            // failure.
            context.contentResolver.openOutputStream(uri)?.use { it.write(bytes) }
                ?: error("open failed")
        }.isSuccess
    }
    status.value = if (saved) "皮肤包已保存，可用 Minecraft 基岩版打开" else "无法保存皮肤包"
    if (saved) Toast.makeText(context, "皮肤包已保存", Toast.LENGTH_SHORT).show()
}
