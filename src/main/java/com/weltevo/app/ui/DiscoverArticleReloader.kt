/*
 * Waits five seconds, then forces the view model to reload community articles.
 */
package com.weltevo.app.ui

import kotlinx.coroutines.delay

/**
 * 延迟刷新发现页文章数据：等待 5 秒后强制重新加载社区文章列表。
 */
internal class DiscoverArticleReloader(
    private val viewModel: MainViewModel
) {
    suspend fun run() {
        // Cancelling the calling coroutine during this wait skips the reload.
        delay(5000)
        viewModel.loadCommunityArticles(force = true)
    }
}
