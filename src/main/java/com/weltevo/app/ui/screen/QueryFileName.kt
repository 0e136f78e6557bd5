package com.weltevo.app.ui.screen

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns

/**
 * The display name the document provider gives [uri], or null when it gives none.
 */
internal fun queryFileName(context: Context, uri: Uri): String? =
    context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
        if (cursor.moveToFirst()) cursor.getString(0) else null
    }
