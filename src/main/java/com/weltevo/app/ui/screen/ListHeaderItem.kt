/*
 * Draws the notification list header for a lazy list item.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.weltevo.app.data.AppNotificationItem

internal class ListHeaderItem(
    private val selectedSectionTitle: String,
    private val visibleNotifications: List<AppNotificationItem>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The count is the size of the visible list, so an empty list shows 0.
        NotificationListHeader(
                title = selectedSectionTitle,
                count = visibleNotifications.size
        )
    }
}
