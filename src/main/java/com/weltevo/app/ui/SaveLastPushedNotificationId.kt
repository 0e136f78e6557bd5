package com.weltevo.app.ui

import androidx.compose.runtime.MutableState
import com.weltevo.app.data.LocalDownloadStore

internal suspend fun saveLastPushedNotificationId(lastPushedNotificationId: MutableState<Int>) {
    // Stored as text under the key the loader parses back.
    LocalDownloadStore.saveCache(
        "app_push_last_notification_id",
        lastPushedNotificationId.value.toString()
    )
}
