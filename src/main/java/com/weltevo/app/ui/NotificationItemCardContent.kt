/*
 * Renders one notification from a list as a card inside a lazy list item. The invoke call looks
 * the item up by index, resolves its push target link and builds a preview from its text. It then
 * passes the item, the preview and the cover resolver to NotificationCardBody. The card opens the
 * link through onOpenLink only when the link is not blank.
 */
package com.weltevo.app.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.weltevo.app.data.AppNotificationItem
import com.weltevo.app.push.PushNotificationManager

private class NotificationItemCardContent(
    private val items: List<AppNotificationItem>,
    private val onOpenLink: (String) -> Unit,
    private val resolveCover: (AppNotificationItem) -> String?,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
    val item = items[index]
    val targetLink = PushNotificationManager.resolvePushTargetLink(item)
    // Content wins, then the title, then a fixed placeholder; for example, blank content with the
    // title "Hi" yields "Hi".
    val fallbackBody = item.content.ifBlank { item.title.ifBlank { "暂无内容" } }
    val preview = buildPlainSummary(fallbackBody)
    // Keyed on the callback and the link so the click lambda keeps its identity across
    // recompositions until either of them changes.
    val openLink = remember(onOpenLink, targetLink) { { onOpenLink(targetLink) } }

    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(
                enabled = targetLink.isNotBlank(),
                onClick = openLink,
            ),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface.copy(alpha = 0.95f),
        ),
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline.copy(alpha = 0.1f)),
        content = { NotificationCardBody(resolveCover = resolveCover, item = item, preview = preview) },
    )
    }
}
