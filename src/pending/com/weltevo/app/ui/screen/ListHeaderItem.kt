package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.weltevo.app.data.AppNotificationItem

/**
 * Header for the current section.
 */
private class ListHeaderItem(
    private val selectedSectionTitle: String,
    private val visibleNotifications: List<AppNotificationItem>
) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        NotificationListHeader(
                title = selectedSectionTitle,
                count = visibleNotifications.size
        )
    }
}
