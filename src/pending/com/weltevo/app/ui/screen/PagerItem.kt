package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * Prev/next controls for paging through notifications.
 */
private class PagerItem(
    private val currentPage: Int,
    private val totalPages: Int,
    private val onPrevPage: () -> Unit,
    private val onNextPage: () -> Unit
) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        NotificationPager(
                page = currentPage,
                pages = totalPages,
                onPrev = onPrevPage,
                onNext = onNextPage
        )
    }
}
