/*
 * Holds the totals, the paging position and the mark-all-read callback so a lazy list item can
 * draw the notification overview card.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class OverviewCardItem(
    private val total: Int,
    private val unreadCount: Int,
    private val currentPage: Int,
    private val totalPages: Int,
    private val onMarkAllRead: () -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // unreadCount is passed as unread, and currentPage and totalPages are passed as page and
        // pages.
        NotificationOverviewCard(
                total = total,
                unread = unreadCount,
                page = currentPage,
                pages = totalPages,
                onMarkAllRead = onMarkAllRead
        )
    }
}
