/*
 * Reads a payload for each selected Uri, keeping their order and dropping any Uri whose read
 * returns null.
 */
package com.weltevo.app.ui.screen

import android.content.Context
import android.net.Uri
import com.weltevo.app.data.UploadImagePayload

fun successfulUploads(selectedUris: List<Uri>, context: Context): List<Pair<Uri, UploadImagePayload>> =
    selectedUris.mapNotNull { uri -> readUploadImagePayload(context, uri)?.let { uri to it } }
