/*
 * Starts a managed download for the item and keeps the submitting flag true for the whole call.
 * The finally block resets the flag even if preparing or starting the download throws.
 */
package com.weltevo.app.ui.screen

import androidx.compose.runtime.MutableState
import com.weltevo.app.data.SkinItem

internal suspend fun runSkinDownload(
    onPrepareDownload: suspend (SkinItem) -> String?,
    item: SkinItem,
    onStartManagedDownload: suspend (SkinItem, String) -> Unit,
    skinDownloadSubmitting: MutableState<Boolean>,
    preparedSkinDownloadUrl: MutableState<String?>,
) {
    skinDownloadSubmitting.value = true
    try {
        // Reuses a URL that was already prepared and calls the callback only when none is stored;
        // a null result skips the download silently.
        val downloadUrl = preparedSkinDownloadUrl.value ?: onPrepareDownload(item)
        if (downloadUrl != null) {
            preparedSkinDownloadUrl.value = downloadUrl
            onStartManagedDownload(item, downloadUrl)
        }
    } finally {
        skinDownloadSubmitting.value = false
    }
}
