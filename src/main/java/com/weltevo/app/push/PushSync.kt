package com.weltevo.app.push

import androidx.compose.runtime.mutableStateOf
import com.weltevo.app.data.AppNotificationItem
import com.weltevo.app.data.LocalDownloadStore
import com.weltevo.app.data.WelteVoRepository
import com.weltevo.app.ui.buildPlainSummary
import com.weltevo.app.ui.loadLastPushedNotificationId
import com.weltevo.app.ui.saveLastPushedNotificationId

/**
 * One push sync for the signed-in user: the unread notifications on the first page that are newer
 * than the cursor (the last pushed id) go to [post], oldest first, their content as plain text, and the cursor moves to the newest of
 * them, so the next sync posts none of them again. Signed out, nothing happens.
 */
internal suspend fun syncPushNotifications(repository: WelteVoRepository, post: (AppNotificationItem) -> Unit) {
    val token = LocalDownloadStore.getAuthSession()?.token?.takeIf { it.isNotBlank() } ?: return
    val lastPushedNotificationId = loadLastPushedNotificationId()
    val fresh = repository.fetchNotifications(token).items
        .filter { it.id > lastPushedNotificationId && !it.isRead }
        .sortedBy { it.id }
    if (fresh.isEmpty()) return
    fresh.forEach { post(it.copy(content = buildPlainSummary(it.content))) }
    saveLastPushedNotificationId(mutableStateOf(fresh.last().id))
}
