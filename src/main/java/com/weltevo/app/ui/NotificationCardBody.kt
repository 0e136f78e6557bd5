package com.weltevo.app.ui

import android.text.Html
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.weltevo.app.data.AppNotificationItem
import com.weltevo.app.data.absoluteUrl

/**
 * The inside of a notification card: a recommended push (a `*_push` type) shows its cover and
 * [preview] through [RecommendedPushCardContent]; any other notification shows its kind, title,
 * [preview] and time.
 */
@Composable
internal fun ColumnScope.NotificationCardBody(
    resolveCover: (AppNotificationItem) -> String?,
    item: AppNotificationItem,
    preview: String,
) {
    if (item.type.endsWith("_push")) {
        RecommendedPushCardContent(item = item, summary = preview, resolveCover = resolveCover)
        return
    }
    Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text(
            text = when (item.type) {
                "comment" -> "评论"
                "reply" -> "回复"
                "like" -> "点赞"
                "system" -> "系统通知"
                else -> "消息"
            },
            color = MaterialTheme.colorScheme.primary,
            style = MaterialTheme.typography.labelMedium,
        )
        Text(
            text = buildPlainSummary(item.title.ifBlank { "消息提醒" }),
            fontWeight = FontWeight.Bold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.titleSmall,
        )
        Text(
            text = preview,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            maxLines = 3,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.bodyMedium,
        )
        Text(
            text = item.createdAt?.trim().orEmpty(),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelSmall,
        )
    }
}

/** [text] (HTML or plain) as one line of plain text: tags and images dropped, entities decoded, whitespace collapsed. */
internal fun buildPlainSummary(text: String): String =
    Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT).toString()
        .replace('\uFFFC', ' ')
        .replace(Regex("[\\s\\u00A0]+"), " ")
        .trim()

/** The cover of a recommended push: the first image (`<img src>`) in its content, as an absolute URL. */
internal fun notificationCover(item: AppNotificationItem): String? =
    Regex("""<img[^>]+src\s*=\s*["']([^"']+)["']""").find(item.content)?.groupValues?.get(1)?.let(::absoluteUrl)
