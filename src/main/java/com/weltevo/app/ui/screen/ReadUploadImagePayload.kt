package com.weltevo.app.ui.screen

import android.content.Context
import android.net.Uri
import com.weltevo.app.data.UploadImagePayload

private const val MAX_UPLOAD_IMAGE_BYTES = 5 * 1024 * 1024

/**
 * The picked image at [uri] as an upload: its bytes, type and file name. Null when it can't be
 * read, is empty or is larger than 5 MB. Blocking: call it off the main thread.
 */
fun readUploadImagePayload(context: Context, uri: Uri): UploadImagePayload? = runCatching {
    val bytes = context.contentResolver.openInputStream(uri)?.use { it.readBytes() } ?: return null
    if (bytes.isEmpty() || bytes.size > MAX_UPLOAD_IMAGE_BYTES) return null
    val mimeType = context.contentResolver.getType(uri) ?: "image/jpeg"
    UploadImagePayload(uri.lastPathSegment?.substringAfterLast('/').orEmpty(), mimeType, bytes)
}.getOrNull()
