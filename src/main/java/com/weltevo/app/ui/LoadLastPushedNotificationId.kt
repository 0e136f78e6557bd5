package com.weltevo.app.ui

import com.weltevo.app.data.LocalDownloadStore

internal suspend fun loadLastPushedNotificationId(): Int {
    // A missing or non-numeric cached value reads as 0.
    return LocalDownloadStore.getCache("app_push_last_notification_id")
        ?.payload
        ?.toIntOrNull()
        ?: 0
}
