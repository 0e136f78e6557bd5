package com.weltevo.app.ui.screen

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.weltevo.app.data.ArticleItem
import com.weltevo.app.data.ResourceItem
import com.weltevo.app.data.ServerItem
import com.weltevo.app.data.SkinItem
import com.weltevo.app.data.absoluteUrl
import com.weltevo.app.ui.CachedAsyncImage
import com.weltevo.app.ui.LazyCoverImage
import com.weltevo.app.ui.SvgIcon
import kotlinx.coroutines.Job

/** One entry of the mixed discover feed; [idKey] (its kind and id) keys it in the list. */
internal sealed interface DiscoverFeedItem {
    val idKey: String

    data class Article(val article: ArticleItem) : DiscoverFeedItem {
        override val idKey get() = "article-${article.id}"
    }

    data class Resource(val resource: ResourceItem) : DiscoverFeedItem {
        override val idKey get() = "resource-${resource.id}"
    }

    data class Skin(val skin: SkinItem) : DiscoverFeedItem {
        override val idKey get() = "skin-${skin.id}"
    }

    data class Server(val server: ServerItem) : DiscoverFeedItem {
        override val idKey get() = "server-${server.id}"
    }
}

/** The label of an article category: the known ones in Chinese, any other as given. */
fun articleCategoryDisplayLabel(category: String): String = when (category) {
    "news" -> "资讯"
    "guide" -> "攻略"
    "community" -> "社区"
    "chat" -> "闲聊"
    "" -> "文章"
    else -> category
}

/**
 * The end a released cover settles at: a fling faster than [velocityThresholdPx] per second picks
 * its direction (1 expanded, 0 collapsed), a slower release the nearer end of [progress].
 */
fun resourceCoverExpansionTarget(progress: Float, velocity: Float, velocityThresholdPx: Float): Float = when {
    velocity > velocityThresholdPx -> 1f
    velocity < -velocityThresholdPx -> 0f
    else -> if (progress >= 0.5f) 1f else 0f
}

/** The foot of a discover card: the publisher's avatar and name, and the category pill. */
@Composable
fun DiscoverCardFooter(categoryLabel: String, publisherName: String, publisherAvatar: String) {
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        CachedAsyncImage(
            model = absoluteUrl(publisherAvatar),
            contentDescription = null,
            modifier = Modifier.size(18.dp).clip(CircleShape).background(MaterialTheme.colorScheme.secondaryContainer),
        )
        Text(
            publisherName,
            modifier = Modifier.weight(1f),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.labelSmall,
        )
        Text(
            categoryLabel,
            modifier = Modifier
                .background(MaterialTheme.colorScheme.primaryContainer, RoundedCornerShape(999.dp))
                .padding(horizontal = 8.dp, vertical = 2.dp),
            color = MaterialTheme.colorScheme.primary,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.labelSmall,
        )
    }
}

/** A compact article row: a pin mark for pinned posts, the title, and category, author and date. */
@Composable
fun HomeArticleFeedRow(article: ArticleItem, categoryLabel: String, extraEndSpace: Dp, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(start = 16.dp, end = 16.dp + extraEndSpace, top = 10.dp, bottom = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (article.isPinned > 0) {
            Text(
                "置顶",
                modifier = Modifier
                    .background(MaterialTheme.colorScheme.errorContainer, RoundedCornerShape(6.dp))
                    .padding(horizontal = 6.dp, vertical = 2.dp),
                color = MaterialTheme.colorScheme.onErrorContainer,
                fontWeight = FontWeight.Black,
                style = MaterialTheme.typography.labelSmall,
            )
        }
        Column(Modifier.weight(1f)) {
            Text(article.title, fontWeight = FontWeight.Bold, maxLines = 2, overflow = TextOverflow.Ellipsis)
            Text(
                listOf(categoryLabel, article.authorName, article.createdAt.orEmpty().take(10)).filter { it.isNotBlank() }.joinToString(" · "),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}

