/*
 * Picks the text for the download row from three states: a submission in progress, a logged-in
 * user who sees the payload's label, or a login prompt.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.weltevo.app.data.WallpaperDetailPayload

private class DownloadButtonLabel(
    private val userLoggedIn: Boolean,
    private val payload: WallpaperDetailPayload,
    private val submitting: MutableState<Boolean>,
) {
    @Composable
    fun RowScope.Content() {
        Text(
            when {
                // Checked first, so a submission in progress wins even for a logged-out user.
                submitting.value -> "准备下载中..."
                userLoggedIn -> payload.detail.downloadLabel.ifBlank { "下载原始壁纸" }
                else -> "登录后下载原始壁纸"
            }
        )
    }
}
