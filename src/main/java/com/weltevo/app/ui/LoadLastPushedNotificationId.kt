/*
 * Reads the last pushed notification id from the local cache, returning 0 when it is missing or
 * not numeric.
 */
package com.weltevo.app.ui

import com.weltevo.app.data.LocalDownloadStore
import com.weltevo.app.push.PushConstants

internal suspend fun loadLastPushedNotificationId(): Int {
    return LocalDownloadStore.getCache(PushConstants.CACHE_LAST_NOTIFICATION_ID)
        ?.payload
        ?.toIntOrNull()
        ?: 0
}
