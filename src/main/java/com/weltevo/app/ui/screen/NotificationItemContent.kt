/*
 * Draws one notification card for a list index and gives it a short scale pulse while its id is in
 * the animating set. Opening the card passes the whole item to the callback, but marking it read
 * passes only its id.
 */
package com.weltevo.app.ui.screen

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import com.weltevo.app.data.AppNotificationItem
import com.weltevo.app.ui.AppMotion

internal class NotificationItemContent(
    private val items: List<AppNotificationItem>,
    private val animatingIds: Set<Int>,
    private val onOpenNotification: (AppNotificationItem) -> Unit,
    private val onMarkRead: (Int) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        // The index must lie within items, or the list access throws.
        val item = items[i]
        // Eases toward 1.03 while the id is in animatingIds and back to 1 once it leaves, using
        // the shared emphasis spec.
        val animatedIntent by animateFloatAsState(
                targetValue = if (item.id in animatingIds) 1.03f else 1f,
                animationSpec = AppMotion.emphasisScale,
                label = "notificationPulse"
        )
        NotificationCard(
                item = item,
                animatedIntent = animatedIntent,
                onOpen = { onOpenNotification(item) },
                onMarkRead = { onMarkRead(item.id) }
        )
    }
}
