/*
 * Loads picked gallery images off the main thread and reports what was kept. It raises a
 * processing flag, reads at most four URIs on the IO dispatcher, shows toasts about dropped
 * images, and returns URIs and payloads as index-aligned lists.
 */
package com.weltevo.app.ui.screen

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.weltevo.app.data.UploadImagePayload
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun resourcePublishGalleryUpload(
    uris: List<Uri>,
    context: Context,
    onGalleryUploadChange: (List<Uri>, List<UploadImagePayload>) -> Unit,
    imageProcessing: MutableState<Boolean>,
) {
    imageProcessing.value = true
    // Only the first four selected images are kept as previews.
    val limited = uris.take(4)
    // The function resumes on the caller's context, so the toasts and state writes after this
    // block run there.
    val successfulUploads = withContext(Dispatchers.IO) {
        successfulUploads(limited, context)
    }
    // This checks the original count, so picking six images keeps four and shows the limit toast.
    if (uris.size > 4) {
        Toast.makeText(context, "资源预览图最多只能选择 4 张，已自动保留前 4 张。", Toast.LENGTH_SHORT).show()
    }
    // Fewer results than requested means some images were skipped.
    if (successfulUploads.size < limited.size) {
        Toast.makeText(context, "部分图片读取失败或超过 5MB，已自动跳过。", Toast.LENGTH_SHORT).show()
    }
    onGalleryUploadChange(
        successfulUploads.map { it.first },
        successfulUploads.map { it.second },
    )
    imageProcessing.value = false
}
