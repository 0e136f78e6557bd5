/*
 * Writes bytes to a content URI, returning false when no stream opens or any step throws.
 */
package com.weltevo.app.ui.screen

import android.content.Context
import android.net.Uri

internal fun writeSkinPack(context: Context, uri: Uri, bytes: ByteArray): Boolean {
    return runCatching {
        context.contentResolver.openOutputStream(uri)?.use { output -> output.write(bytes) }
            ?: error("open failed")
    }.isSuccess
}
