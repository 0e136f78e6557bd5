/*
 * Reports whether the bytes were written; a null stream or any thrown exception yields false.
 */
package com.weltevo.app.ui.screen

import android.content.Context
import android.net.Uri

fun writePngBytes(context: Context, uri: Uri, bytes: ByteArray): Boolean = runCatching {
    context.contentResolver.openOutputStream(uri)?.use { it.write(bytes) }
        ?: error("open failed")
}.isSuccess
