/*
 * Suspends on the supplied callback to get a download URL for the item, stores the result even
 * when null, then clears the preparing flag.
 */
package com.weltevo.app.ui.screen

import androidx.compose.runtime.MutableState
import com.weltevo.app.data.SkinItem

internal suspend fun prepareSkinDownloadUrl(
    onPrepareDownload: suspend (SkinItem) -> String?,
    item: SkinItem,
    preparedSkinDownloadUrl: MutableState<String?>,
    skinDownloadPreparing: MutableState<Boolean>,
) {
    preparedSkinDownloadUrl.value = onPrepareDownload(item)
    skinDownloadPreparing.value = false
}
