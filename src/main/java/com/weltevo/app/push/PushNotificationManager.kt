/*
 * Builds and posts a system notification for one AppNotificationItem that opens MainActivity with
 * a target route. showPushNotification first registers the channel, then returns quietly if
 * posting isn't allowed. Otherwise it resolves the link and wraps it in a PendingIntent keyed by
 * the item id, then posts under that same id. resolvePushTargetLink falls back to a route chosen
 * by the item's type when the item carries no link.
 */
package com.weltevo.app.push

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.weltevo.app.MainActivity
import com.weltevo.app.R
import com.weltevo.app.data.AppNotificationItem

object PushNotificationManager {
    /**
     * If a channel with this ID already exists, Android updates only its name and description; the
     * importance set here does not change after the first creation.
     */
    fun ensurePushChannel(context: Context) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channel = NotificationChannel(
            PushConstants.CHANNEL_ID,
            "麦块迷消息推送",
            NotificationManager.IMPORTANCE_HIGH
        ).apply {
            description = "用于资源上新、评论互动和系统提醒"
        }
        manager.createNotificationChannel(channel)
    }

    /**
     * Below API 33 there is no runtime grant to check, so this reports true.
     */
    fun canPostNotifications(context: Context): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) ==
                PackageManager.PERMISSION_GRANTED
        } else {
            true
        }
    }

    fun showPushNotification(context: Context, item: AppNotificationItem) {
        ensurePushChannel(context)
        // The channel is still created even when posting is refused.
        if (!canPostNotifications(context)) return

        val link = resolvePushTargetLink(item)
        // Ids of zero or below collapse to 1, so items with ids 0 and -5 share request code and
        // notification id 1, and the later one replaces the earlier one.
        val requestCode = item.id.coerceAtLeast(1)
        val activityIntent = Intent(context, MainActivity::class.java).apply {
            // NEW_TASK is needed because the context may not be an Activity; CLEAR_TOP reuses an
            // existing MainActivity and drops the activities above it.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            putExtra("push_link", link)
        }
        // Under a request code already in use, FLAG_UPDATE_CURRENT overwrites the stored push_link
        // extra rather than creating a second intent.
        val pendingIntent = PendingIntent.getActivity(
            context,
            requestCode,
            activityIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val notification = NotificationCompat.Builder(context, PushConstants.CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(item.title.ifBlank { "麦块迷新消息" })
            .setContentText(item.content.ifBlank { "你有一条新的消息提醒" })
            .setStyle(
                NotificationCompat.BigTextStyle().bigText(
                    item.content.ifBlank { "你有一条新的消息提醒" }
                )
            )
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .build()

        // Any exception from notify, such as a permission revoked after the check, is swallowed,
        // and the notification is dropped without notice.
        runCatching {
            NotificationManagerCompat.from(context).notify(item.id.coerceAtLeast(1), notification)
        }
    }

    /**
     * A trimmed, non-blank link wins, so "  /x " yields "/x"; otherwise the type picks a section,
     * and unknown types go to the notifications page.
     */
    fun resolvePushTargetLink(item: AppNotificationItem): String {
        val link = item.link.trim()
        if (link.isNotBlank()) return link
        return when (item.type) {
            "resource_push" -> "/resources"
            "skin_push" -> "/skins"
            "article_push" -> "/articles"
            else -> "/dashboard/notifications"
        }
    }
}
