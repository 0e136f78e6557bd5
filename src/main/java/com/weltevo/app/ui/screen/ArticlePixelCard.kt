/*
 * Builds a feed card for a community article. A regex scans the HTML of the excerpt and the full
 * body for picture addresses, and stripping the tags from the excerpt gives the preview text. The
 * card then shows author, subcategory, title, excerpt, pictures, date with like count, and a share
 * button. Taps on the card open the post; the share button has its own callback.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.weltevo.app.data.ArticleItem
import com.weltevo.app.data.absoluteUrl

/**
 * Case-insensitive. It captures the value of an img tag's src attribute quoted with " or ': `<IMG
 * class=a src='/u/1.png'>` yields `/u/1.png`, which absoluteUrl then resolves.
 */
private val ARTICLE_IMAGE_SOURCE = Regex("<img\\b[^>]*\\bsrc\\s*=\\s*[\"']([^\"']+)[\"']", RegexOption.IGNORE_CASE)

/** The pictures [html] shows, in order, as absolute addresses. */
internal fun articleImageUrls(html: String): List<String> =
    ARTICLE_IMAGE_SOURCE.findAll(html).mapNotNull { absoluteUrl(it.groupValues[1]) }.toList()

/**
 * A community post as a square-cornered card: author and time, subcategory, title, excerpt, up to
 * three of its pictures, the like count and a share button. A tap opens the post ([onOpen]).
 */
@Composable
internal fun ArticlePixelCard(item: ArticleItem, onOpen: () -> Unit, onShare: () -> Unit) {
    // Recomputed only when either text changes. Both texts are scanned as one string so pictures
    // in either count, and distinct drops an address found in both.
    val previewImages = remember(item.content, item.fullContent) { articleImageUrls(item.content + item.fullContent).distinct() }
    Surface(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onOpen),
        shape = RoundedCornerShape(4.dp),
        color = MaterialTheme.colorScheme.surfaceContainerLow,
        border = BorderStroke(2.dp, MaterialTheme.colorScheme.outline),
    ) {
        Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                AsyncImage(absoluteUrl(item.authorAvatar), null, Modifier.size(28.dp).clip(CircleShape))
                Text(item.authorName.ifBlank { "匿名玩家" }, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                // The subcategory label shows only when the key matches an entry; there is no
                // fallback label on this card.
                COMMUNITY_SUBCATEGORIES.firstOrNull { it.key == item.communitySubcategory }?.let {
                    Text(it.label, color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.labelMedium)
                }
            }
            Text(item.title, fontWeight = FontWeight.Black, style = MaterialTheme.typography.titleMedium)
            // This only removes text between < and >, so HTML entities stay as written. It is
            // recomputed on every recomposition.
            val excerpt = item.content.replace(Regex("<[^>]*>"), "").trim()
            if (excerpt.isNotEmpty()) {
                Text(excerpt, maxLines = 3, overflow = TextOverflow.Ellipsis, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            if (previewImages.isNotEmpty()) {
                // BoxWithConstraints gives the picture row the card's inner width; the returned
                // lambda is applied to that scope.
                BoxWithConstraints(Modifier.fillMaxWidth()) { ArticlePixelCardBoxContent(previewImages, item)(this) }
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Without createdAt, only the like count shows. With it, the two parts are joined
                // by " · ".
                Text(
                    listOfNotNull(item.createdAt, "${item.likesCount} 点赞").joinToString(" · "),
                    modifier = Modifier.weight(1f),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
                TextButton(onClick = onShare) { Text("分享") }
            }
        }
    }
}
