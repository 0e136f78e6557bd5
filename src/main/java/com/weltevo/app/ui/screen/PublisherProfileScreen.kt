/*
 * Draws a creator's profile page from one PublisherProfilePayload. The screen lays a hero card, a
 * header per section and the item cards into a two-column lazy grid. The hero, the headers and the
 * empty notes span the full width, so only item cards sit side by side. Nothing is fetched here:
 * the caller supplies the profile and the loading flag, and each tapped item goes back through
 * onOpenResource or onOpenSkin. The card and header composables below format single items and fall
 * back to stock text for blank titles, names and types.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.weltevo.app.data.PublisherProfilePayload
import com.weltevo.app.data.ResourceItem
import com.weltevo.app.data.SkinItem
import com.weltevo.app.data.absoluteUrl
import com.weltevo.app.data.displayImage
import com.weltevo.app.data.displayTitle
import com.weltevo.app.data.readableName

/**
 * A creator's page: the avatar, name and stats, then their resources and skins in two columns
 * under section headers; a tap opens the item through [onOpenResource] or [onOpenSkin]. With no
 * profile yet it shows a spinner while [publisherLoading], else an empty card.
 */
@Composable
fun PublisherProfileScreen(
    publisherLoading: Boolean,
    profile: PublisherProfilePayload?,
    onOpenResource: (ResourceItem) -> Unit,
    onOpenSkin: (SkinItem) -> Unit,
) {
    // With no profile yet, the loading flag only chooses between a spinner and the empty card, and
    // the early return keeps the grid from ever reading a null profile.
    if (profile == null) {
        Box(Modifier.fillMaxSize().padding(16.dp), contentAlignment = Alignment.TopCenter) {
            if (publisherLoading) CircularProgressIndicator() else EmptyStateCard("user.svg", "暂无创作者信息", "下拉刷新后重试")
        }
        return
    }
    // Span lambda shared by every full-width cell; maxLineSpan is the whole row, 2 here, so such a
    // cell never shares a row with a card.
    val full: LazyGridItemSpanScope.() -> GridItemSpan = { GridItemSpan(maxLineSpan) }
    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item(span = full) { PublisherHeroCard(profile) }
        item(span = full) { ResourcesHeaderItem(profile)(this) }
        // With no resources the header is still drawn and this note takes the place of the cards;
        // the items call below then adds zero cells.
        if (profile.resources.isEmpty()) item(span = full) { Text("暂无公开资源", color = MaterialTheme.colorScheme.onSurfaceVariant) }
        // Keys carry a section prefix because a resource and a skin may share the same id, and
        // lazy layouts reject duplicate keys; a resource with id 7 gets "resource-7", a skin with
        // id 7 gets "skin-7".
        items(profile.resources.size, key = { "resource-${profile.resources[it].id}" }) { i ->
            ResourceCardItem(profile.resources, onOpenResource)(this, i)
        }
        item(span = full) { SkinsHeaderItem(profile)(this) }
        if (profile.skins.isEmpty()) item(span = full) { Text("暂无公开皮肤", color = MaterialTheme.colorScheme.onSurfaceVariant) }
        items(profile.skins.size, key = { "skin-${profile.skins[it].id}" }) { i -> SkinCardItem(profile.skins, onOpenSkin)(this, i) }
    }
}

/** The creator's avatar, name and account, and the counts of resources, skins, followers and follows. */
@Composable
private fun PublisherHeroCard(profile: PublisherProfilePayload) {
    Card(Modifier.fillMaxWidth(), shape = RoundedCornerShape(24.dp)) {
        Row(Modifier.padding(18.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(14.dp)) {
            // The avatar path goes through absoluteUrl before loading and is cropped into a 64 dp
            // circle.
            AsyncImage(
                model = absoluteUrl(profile.user.avatar),
                contentDescription = null,
                modifier = Modifier.size(64.dp).clip(CircleShape),
                contentScale = ContentScale.Crop,
            )
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(profile.user.readableName, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
                // The @handle line appears only for a username that is non-null and not blank.
                profile.user.username?.takeIf { it.isNotBlank() }?.let { Text("@$it", color = MaterialTheme.colorScheme.onSurfaceVariant) }
                // The four counts are shown as profile.stats gives them; nothing here recomputes
                // them from the listed items.
                val stats = profile.stats
                Text("资源 ${stats.resources} · 皮肤 ${stats.skins} · 粉丝 ${stats.followers} · 关注 ${stats.following}", style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}

/** A section's [title] with the icon [iconAsset] and its [count], over a muted [subtitle]. */
@Composable
fun PublisherSectionHeader(title: String, subtitle: String, count: Int, iconAsset: String) {
    Row(Modifier.fillMaxWidth().padding(top = 8.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        EmptyStateCardIcon(iconAsset)
        Column(Modifier.weight(1f)) {
            Text(title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
            Text(subtitle, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        Text("$count 个", color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.SemiBold)
    }
}

/** A resource's cover, title, type and counts; a tap runs [onClick]. */
@Composable
fun PublisherResourceCard(item: ResourceItem, onClick: () -> Unit) {
    // The clickable modifier sits on the card itself, so a tap on the cover or on the text runs
    // onClick.
    Card(Modifier.fillMaxWidth().clickable(onClick = onClick), shape = RoundedCornerShape(18.dp)) {
        AsyncImage(
            model = absoluteUrl(item.displayImage),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth().height(96.dp),
            contentScale = ContentScale.Crop,
        )
        Column(Modifier.padding(10.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            // A blank title falls back to the displayTitle extension, and either one is cut to a
            // single line with an ellipsis.
            Text(item.title.ifBlank { item.displayTitle }, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
            // Type slugs are joined with a dot separator; an empty type list joins to an empty
            // string, which ifBlank turns into the generic label, giving for example "资源 · 下载 12 ·
            // 点赞 3".
            Text(
                "${item.type.joinToString(" · ").ifBlank { "资源" }} · 下载 ${item.downloads} · 点赞 ${item.likesCount}",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}

/** A skin's body preview (or head preview), name and counts; a tap runs [onClick]. */
@Composable
fun PublisherSkinCard(item: SkinItem, onClick: () -> Unit) {
    Card(Modifier.fillMaxWidth().clickable(onClick = onClick), shape = RoundedCornerShape(18.dp)) {
        AsyncImage(
            model = absoluteUrl(item.bodyPreviewPath ?: item.previewPath),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth().height(120.dp),
        )
        Column(Modifier.padding(10.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            // A blank skin name shows the unnamed-skin placeholder instead.
            Text(item.name.ifBlank { "未命名皮肤" }, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text("下载 ${item.downloads} · 点赞 ${item.likes}", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}
