package com.weltevo.app.ui.screen

import android.content.Context
import android.net.Uri
import com.weltevo.app.data.UploadImagePayload

private const val MAX_UPLOAD_IMAGE_BYTES = 5 * 1024 * 1024

/**
 * The picked image at [uri] as an upload (its display name, type and bytes); null when it can't be
 * read, is empty or is over 5 MB.
 */
fun readUploadImagePayload(context: Context, uri: Uri): UploadImagePayload? = runCatching {
    val resolver = context.contentResolver
    val bytes = resolver.openInputStream(uri)?.use { it.readBytes() } ?: return null
    if (bytes.isEmpty() || bytes.size > MAX_UPLOAD_IMAGE_BYTES) return null
    val name = queryFileName(context, uri) ?: uri.lastPathSegment.orEmpty()
    UploadImagePayload(name.substringAfterLast('/'), resolver.getType(uri) ?: "image/jpeg", bytes)
}.getOrNull()
