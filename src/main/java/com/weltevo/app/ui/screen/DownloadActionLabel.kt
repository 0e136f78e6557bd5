/*
 * Picks the label text for a download action in labelMedium style. A false canOpen wins over
 * restricted, and only then does restricted choose between the other two strings.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class DownloadActionLabel(
    private val canOpen: Boolean,
    private val restricted: Boolean
) {
    @Composable
    operator fun RowScope.invoke() = Text(
        text = if (!canOpen) "登录后可用" else if (restricted) "开始下载" else "打开链接",
        style = MaterialTheme.typography.labelMedium
    )
}
