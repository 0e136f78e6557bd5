/*
 * Holds the current page, the page count and the previous and next callbacks so a lazy list item
 * can draw the notification pager.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class PagerItem(
    private val currentPage: Int,
    private val totalPages: Int,
    private val onPrevPage: () -> Unit,
    private val onNextPage: () -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Both callbacks are passed through unchanged.
        NotificationPager(
                page = currentPage,
                pages = totalPages,
                onPrev = onPrevPage,
                onNext = onNextPage
        )
    }
}
