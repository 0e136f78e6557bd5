package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer

/**
 * Reuses ToolHubCard as the retry entry, passing onRetry through as its callback.
 */
private class EncyclopediaRetryItem(
    private val onRetry: () -> Unit
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
        ToolHubCard("refresh.svg", "重新加载", "点击重新请求当前百科条目。", onRetry, null, false, composer, 438, 48)
    }
}
