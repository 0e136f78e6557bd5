/*
 * Renders the phone wallpaper gallery and a wallpaper's detail page in Compose. The list turns
 * items into card models once per items list, shows them in a three-column lazy grid with a
 * full-width status row or pager, and scrolls back to the top on each new page. The detail screen
 * holds two pieces of state for one wallpaper: whether its full preview dialog is open and whether
 * a download is being submitted. The preview item, the button panel and the dialog all share the
 * preview flag, and a change of wallpaper id resets it. The remaining composables are the card,
 * related-row, attribute-line and stat-tile pieces that these screens and their items draw with.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.weltevo.app.data.WallpaperDetailPayload
import com.weltevo.app.data.WallpaperItem
import com.weltevo.app.data.absoluteUrl
import com.weltevo.app.data.aspectRatioValue
import com.weltevo.app.data.cardImage
import com.weltevo.app.data.previewImage
import com.weltevo.app.ui.CachedAsyncImage

/**
 * The phone wallpaper gallery: a three-column grid of [items] (a loading or empty panel when there
 * are none), then the pager of [page] out of [totalPages]. A new page starts at the top.
 */
@Composable
internal fun WallpaperListScreen(
    loading: Boolean,
    items: List<WallpaperItem>,
    page: Int,
    totalPages: Int,
    onOpenWallpaper: (WallpaperItem) -> Unit,
    onPrevPage: () -> Unit,
    onNextPage: () -> Unit,
) {
    // The card models are rebuilt only when the items list changes, not on every recomposition
    // caused by the loading flag or the page number.
    val cards = remember(items) { items.map { it.toCardUiModel() } }
    val gridState = rememberLazyGridState()
    // Keyed on page, so the effect runs on first composition and again each time the page number
    // changes; a reload of the same page does not scroll.
    LaunchedEffect(page) { WallpaperGridScrollToTop(gridState).run() }
    // The span is the grid's whole line width, three columns here, so status rows and the pager
    // never sit beside cards.
    val fullLine: LazyGridItemSpanScope.() -> GridItemSpan = { GridItemSpan(maxLineSpan) }
    LazyVerticalGrid(
        columns = GridCells.Fixed(3),
        modifier = Modifier.fillMaxSize(),
        state = gridState,
        contentPadding = PaddingValues(16.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // An empty page gets one full-width row, which shows loading while a fetch is running and
        // the empty message otherwise.
        if (cards.isEmpty()) {
            item(span = fullLine) { if (loading) LoadingWallpaperItem() else NoStaticWallpaperItem() }
        } else {
            // Item ids serve as lazy keys, so they must be unique within a page, because the grid
            // rejects repeated keys.
            items(cards.size, key = { cards[it].item.id }, contentType = WallpaperItemContentType({ "wallpaper" }, cards)) { index ->
                WallpaperGridItem(cards) { card -> WallpaperOpenAction(onOpenWallpaper, card)() }(this, index)
            }
        }
        // With one page or none, no pager row is added at all.
        if (totalPages > 1) {
            // The pager takes a full line after the last card, so it scrolls with the grid rather
            // than staying fixed.
            item(span = fullLine) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Both buttons are disabled while loading, so a second page change cannot
                    // start during a fetch; this one is also disabled on page 1.
                    OutlinedButton(onClick = onPrevPage, enabled = !loading && page > 1) { Text("上一页") }
                    Text("第 $page / $totalPages 页", color = MaterialTheme.colorScheme.onSurfaceVariant)
                    // Disabled on the last page; for example, page 3 of 3 leaves only the previous
                    // button active.
                    Button(onClick = onNextPage, enabled = !loading && page < totalPages) { Text("下一页") }
                }
            }
        }
    }
}

/** The card model of a gallery item: its cover, motion badge, media kind and size. */
private fun WallpaperItem.toCardUiModel() = WallpaperCardUiModel(
    item = this,
    previewUrl = cardImage,
    motionBadge = motionLabel.ifBlank { if (isDynamic) "动态壁纸" else "静态壁纸" },
    mediaKindLabel = if (mediaKind == "video") "视频" else "图片",
    dimensionLabel = dimensionText.ifBlank { if (width > 0 && height > 0) "${width}×$height" else "高清原图" },
)

/** One gallery card: the cover with its motion badge, the title, the media kind and the size. */
@Composable
internal fun WallpaperListCard(wallpaper: WallpaperCardUiModel, onOpen: () -> Unit) {
    Card(onClick = onOpen, shape = RoundedCornerShape(18.dp), modifier = Modifier.fillMaxWidth()) {
        Box {
            // The cover's height follows the wallpaper's own aspect ratio, so portrait and
            // landscape covers in the same grid row can differ in height.
            CachedAsyncImage(
                model = absoluteUrl(wallpaper.previewUrl),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth().aspectRatio(wallpaper.item.aspectRatioValue),
            )
            // Drawn after the image in a Box with default top-start alignment, so the badge floats
            // over the cover's top-left corner.
            Surface(
                modifier = Modifier.padding(6.dp),
                shape = RoundedCornerShape(8.dp),
                color = MaterialTheme.colorScheme.primary.copy(alpha = 0.85f),
                contentColor = MaterialTheme.colorScheme.onPrimary,
            ) {
                Text(wallpaper.motionBadge, modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp), style = MaterialTheme.typography.labelSmall)
            }
        }
        Column(Modifier.padding(8.dp)) {
            // The title is cut to one line with an ellipsis, so every card keeps the same text
            // height under its cover.
            Text(wallpaper.item.title, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.labelLarge)
            Text(
                "${wallpaper.mediaKindLabel} · ${wallpaper.dimensionLabel}",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                maxLines = 1,
                style = MaterialTheme.typography.labelSmall,
            )
        }
    }
}

/**
 * A wallpaper's detail page: its preview in a phone mock-up, the title and stats, the info, the
 * preview, download and back buttons, then the related wallpapers. While [payload] is missing it
 * shows a loading panel, or a read error once [detailLoading] is over. [userLoggedIn] decides
 * whether the download button downloads or asks to log in.
 */
@Composable
internal fun WallpaperDetailScreen(
    detailLoading: Boolean,
    payload: WallpaperDetailPayload?,
    userLoggedIn: Boolean,
    onOpenWallpaper: (WallpaperItem) -> Unit,
    onBackToCollection: () -> Unit,
    onRequireLogin: () -> Unit,
    onStartManagedDownload: suspend (WallpaperItem) -> Unit,
) {
    // This scope belongs to the screen's composition, so a download launched from the button panel
    // is cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()
    // The preview item, the button panel and the dialog below all read and write this one flag.
    val previewVisible = remember { mutableStateOf(false) }
    // Handed to the button panel, where it tracks whether a download started through
    // onStartManagedDownload is still being submitted.
    val wallpaperDownloadSubmitting = remember { mutableStateOf(false) }
    // Null until a payload arrives; the effect key and the dialog guard both rely on that.
    val wallpaper = payload?.wallpaper
    // Each wallpaper opens with its full preview closed.
    DisposableEffect(wallpaper?.id) {
        // DisposableEffect runs again when the key changes, so opening a related wallpaper closes
        // a preview left open on the previous one.
        previewVisible.value = false
        WallpaperDisposeResult()
    }
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        // Branch order matters: a missing payload shows loading while a fetch runs, and the read
        // error only after the fetch ends without a payload.
        when {
            payload == null && detailLoading -> item { LoadingDetailItem() }
            payload == null -> item { WallpaperReadErrorItem() }
            else -> {
                val item = payload.wallpaper
                // The video preview flag needs both conditions; a dynamic wallpaper whose media
                // kind is not "video" counts as having no video preview.
                val hasDynamicVideoPreview = item.isDynamic && item.mediaKind == "video"
                item { with(WallpaperPreviewItem(item, previewVisible)) { Content() } }
                item { with(WallpaperDetailPanelItem(item, payload)) { Content() } }
                item { with(WallpaperDetailInfoItem(item)) { Content() } }
                item {
                    DetailPanelItem(
                        hasDynamicVideoPreview, item, previewVisible, userLoggedIn, onRequireLogin,
                        wallpaperDownloadSubmitting, scope, onStartManagedDownload, onBackToCollection, payload,
                    )(this)
                }
                // The header and rows appear only when related items exist, so an empty list
                // leaves no orphan heading.
                if (payload.relatedItems.isNotEmpty()) {
                    item { RelatedHeaderItem(payload)(this) }
                    // One lazy row per related item, each built from its index into
                    // payload.relatedItems.
                    items(payload.relatedItems.size) { index -> WallpaperDetailRelatedItem(payload, onOpenWallpaper)(this, index) }
                }
            }
        }
    }
    // The dialog sits outside the lazy column, so it stays shown even after its trigger item
    // scrolls out of view.
    if (previewVisible.value && wallpaper != null) {
        Dialog(onDismissRequest = { previewVisible.value = false }) {
            // Fit scaling shows the whole image without cropping, and tapping the image or outside
            // it clears the shared flag.
            CachedAsyncImage(
                model = absoluteUrl(wallpaper.previewImage),
                contentDescription = "壁纸预览",
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(wallpaper.aspectRatioValue)
                    .clickable { previewVisible.value = false },
                contentScale = ContentScale.Fit,
            )
        }
    }
}

/** The wallpaper inside a phone mock-up; tapping it or the button under it opens the full preview. */
@Composable
internal fun WallpaperPreviewCard(wallpaper: WallpaperItem, onPreviewClick: () -> Unit) {
    // The align(CenterHorizontally) modifiers below need a column scope, which DetailPanel's
    // content provides.
    DetailPanel {
        // Modifier order builds the frame: a 6dp dark border with 28dp corners, a 6dp inset, then
        // a 22dp clip so the image corners nest inside the frame. The click area comes after the
        // clip.
        Box(
            Modifier
                .align(Alignment.CenterHorizontally)
                .fillMaxWidth(0.62f)
                .aspectRatio(wallpaper.aspectRatioValue)
                .border(6.dp, Color(0xFF1F2328), RoundedCornerShape(28.dp))
                .padding(6.dp)
                .clip(RoundedCornerShape(22.dp))
                .clickable(onClick = onPreviewClick),
        ) {
            CachedAsyncImage(absoluteUrl(wallpaper.cardImage), "壁纸样机图", Modifier.fillMaxSize())
        }
        // A second way to open the same preview, for when the mock-up itself is not recognised as
        // tappable.
        TextButton(onClick = onPreviewClick, modifier = Modifier.align(Alignment.CenterHorizontally)) { ViewMockupLabel() }
    }
}

/** A related wallpaper: a small cover beside its title, motion and size. */
@Composable
internal fun WallpaperRelatedCard(item: WallpaperItem, onOpen: () -> Unit) {
    Card(onClick = onOpen, shape = RoundedCornerShape(18.dp), modifier = Modifier.fillMaxWidth()) {
        Row(Modifier.padding(12.dp), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
            // With a fixed 56dp width, the aspect ratio sets the thumbnail's height; for example,
            // a ratio of 0.5 gives 112dp.
            CachedAsyncImage(
                model = absoluteUrl(item.cardImage),
                contentDescription = null,
                modifier = Modifier.width(56.dp).aspectRatio(item.aspectRatioValue).clip(RoundedCornerShape(10.dp)),
            )
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(item.title, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                // Blank parts are dropped before joining, so a single value shows without a stray
                // separator, and two blank values leave the line empty.
                Text(
                    listOf(item.motionLabel, item.dimensionText).filter { it.isNotBlank() }.joinToString(" · "),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }
}

/** One line of the detail info: [label] on the left, [value] on the right. */
@Composable
internal fun AttributeRow(label: String, value: String) {
    // SpaceBetween pushes the label to the left edge and the value to the right.
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
        Text(label, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
        Text(value, color = MaterialTheme.colorScheme.onSurface, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.bodyMedium)
    }
}

/** A small tile of the detail header's stat row: [label] over [value], sharing the row evenly. */
@Composable
internal fun RowScope.CompactStat(label: String, value: String) {
    // Every tile takes weight 1, so the row is split evenly; three stats get one third each.
    Surface(
        modifier = Modifier.weight(1f),
        shape = RoundedCornerShape(14.dp),
        color = MaterialTheme.colorScheme.secondaryContainer.copy(alpha = 0.6f),
    ) {
        Column(Modifier.padding(10.dp), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Text(label, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall)
            // Long values are cut to one line, so tiles of different content keep the same height.
            Text(value, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.labelLarge)
        }
    }
}
