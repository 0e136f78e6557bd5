/*
 * Draws a retry action as a lazy-list tool card built around the given onRetry callback.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class EncyclopediaRetryItem(
    private val onRetry: () -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // onRetry is handed on as is.
        ToolHubCard("refresh.svg", "重新加载", "点击重新请求当前百科条目。", onRetry)
    }
}
