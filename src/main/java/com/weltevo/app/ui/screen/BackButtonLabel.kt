/*
 * Puts the payload's back label into a row as its text.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.weltevo.app.data.WallpaperDetailPayload

private class BackButtonLabel(private val payload: WallpaperDetailPayload) {
    /**
     * Labels that are empty or only whitespace fall back to the fixed default.
     */
    @Composable
    fun RowScope.Content() = Text(payload.detail.backLabel.ifBlank { "返回壁纸大全" })
}
