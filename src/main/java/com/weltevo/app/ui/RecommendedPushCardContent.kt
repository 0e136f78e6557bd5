/*
 * Renders the body of a recommended-push card inside the caller's Column: a 154dp banner on top,
 * then a padded block with title, summary and time. The cover URL comes from the caller-supplied
 * resolveCover. When that returns null or blank, a gradient box with a centered icon takes the
 * banner's place. The title and the time each fall back to a fixed label when empty, while the
 * summary is shown exactly as passed in.
 */
package com.weltevo.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.weltevo.app.data.AppNotificationItem

/**
 * The ColumnScope receiver means this must be called inside a Column, so the banner and the text
 * block stack vertically in the caller's column.
 */
@Composable
internal fun ColumnScope.RecommendedPushCardContent(
    item: AppNotificationItem,
    summary: String,
    resolveCover: (AppNotificationItem) -> String?,
) {
    val cover = resolveCover(item)
    // isNullOrBlank treats "" and "   " the same as null, so a blank URL gets the placeholder
    // rather than an image request with no address.
    if (!cover.isNullOrBlank()) {
        AsyncImage(
            model = cover,
            contentDescription = item.title,
            modifier = Modifier
                .fillMaxWidth()
                .height(154.dp),
            contentScale = ContentScale.Crop,
        )
    } else {
        // It has the same full width and 154dp height as the image, so the card's layout does not
        // change when there is no cover.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(154.dp)
                .background(
                    brush = Brush.linearGradient(
                        colors = listOf(
                            MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.50f),
                            MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.78f),
                        )
                    )
                ),
            contentAlignment = Alignment.Center,
        ) {
            SvgIcon("message.svg", "推送内容", modifier = Modifier.size(28.dp))
        }
    }

    Column(
        modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // A blank title such as "  " is replaced by the fixed label before it goes to
        // buildPlainSummary. The result is held to one line and ellipsized.
        Text(
            text = buildPlainSummary(item.title.ifBlank { "站内推荐" }),
            color = MaterialTheme.colorScheme.onSurface,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.titleMedium,
        )
        Text(
            text = summary,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
            maxLines = 3,
            overflow = TextOverflow.Ellipsis,
        )
        // createdAt is trimmed first, so null, "" and "  " all show the fallback label. Any other
        // value is shown trimmed, with no date formatting.
        Text(
            text = item.createdAt?.trim()?.takeIf { it.isNotBlank() } ?: "未知推送时间",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelSmall,
        )
    }
}
