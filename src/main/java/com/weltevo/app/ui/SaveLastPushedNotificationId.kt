/*
 * Stores the current last pushed notification id in the local cache as a decimal string, which
 * loadLastPushedNotificationId parses back with toIntOrNull.
 */
package com.weltevo.app.ui

import androidx.compose.runtime.MutableState
import com.weltevo.app.data.LocalDownloadStore
import com.weltevo.app.push.PushConstants

internal suspend fun saveLastPushedNotificationId(lastPushedNotificationId: MutableState<Int>) {
    LocalDownloadStore.saveCache(
        PushConstants.CACHE_LAST_NOTIFICATION_ID,
        lastPushedNotificationId.value.toString()
    )
}
