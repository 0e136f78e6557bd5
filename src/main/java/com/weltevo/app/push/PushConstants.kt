/*
 * Holds fixed string keys for the push notification channel, two unique work names and a cache
 * entry.
 */
package com.weltevo.app.push

object PushConstants {
    const val CHANNEL_ID = "weltevo_content_push"
    const val UNIQUE_PERIODIC_WORK = "weltevo_periodic_push_sync"
    const val UNIQUE_IMMEDIATE_WORK = "weltevo_immediate_push_sync"
    const val CACHE_LAST_NOTIFICATION_ID = "app_push_last_notification_id"
}
