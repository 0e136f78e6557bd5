/*
 * Adds a lazy-list section header titled with the payload's download label, using the same
 * fallback text as the download button label.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.weltevo.app.data.WallpaperDetailPayload

private class DownloadSectionHeaderItem(private val payload: WallpaperDetailPayload) {
    @Composable
    fun LazyItemScope.Content() = ModernSectionHeader(
        payload.detail.downloadLabel.ifBlank { "下载原始壁纸" },
        "下载入口",
        "下载后可在下载管理器中查看进度，并直接打开原图",
    )
}
