/*
 * Reads the chosen image's payload on the IO dispatcher while imageProcessing is set. It then
 * reports the payload, or on null clears the cover and shows a short toast.
 */
package com.weltevo.app.ui.screen

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.weltevo.app.data.UploadImagePayload
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun uploadCover(
    onCoverUploadChange: (Uri?, UploadImagePayload?) -> Unit,
    uri: Uri,
    context: Context,
    imageProcessing: MutableState<Boolean>,
) {
    imageProcessing.value = true
    val payload = withContext(Dispatchers.IO) { readUploadImagePayload(context, uri) }
    if (payload != null) {
        onCoverUploadChange(uri, payload)
    } else {
        // Passing null for both clears any earlier cover, so a failed pick leaves no cover set.
        onCoverUploadChange(null, null)
        Toast.makeText(context, "图片读取失败或超过 5MB，请重新选择。", Toast.LENGTH_SHORT).show()
    }
    imageProcessing.value = false
}
