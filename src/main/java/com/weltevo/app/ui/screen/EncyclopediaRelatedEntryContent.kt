/*
 * Builds the related-content parts of an encyclopedia detail view. EncyclopediaRelatedEntries
 * shows a heading row whose button calls onOpenRelatedLinks, then a scrolling row of entry cards,
 * each of which calls onOpenEntry with its own entry. EncyclopediaRelatedLinks counts items in
 * several sections of EncyclopediaData and shows one chip per non-empty group. Both functions emit
 * their heading and row straight into the caller's layout.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.weltevo.app.data.EncyclopediaData
import com.weltevo.app.data.EncyclopediaEntry
import com.weltevo.app.data.absoluteUrl
import com.weltevo.app.ui.LazyCoverImage

@Composable
internal fun EncyclopediaRelatedEntries(
    entries: List<EncyclopediaEntry>,
    onOpenEntry: (EncyclopediaEntry) -> Unit,
    onOpenRelatedLinks: () -> Unit,
) {
    // The title takes weight 1f, so it fills the remaining width and pushes the button to the
    // trailing end.
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(
            text = "关联资料",
            style = MaterialTheme.typography.titleSmall,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.weight(1f),
        )
        TextButton(onClick = onOpenRelatedLinks) { Text("条目") }
    }
    LazyRow(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        contentPadding = PaddingValues(end = 4.dp),
    ) {
        // Entry paths must be unique in the list, since a duplicate makes Compose throw.
        items(entries, key = { it.canonicalPath }) { entry ->
            EncyclopediaRelatedEntryCard(
                entry = entry,
                onOpen = { onOpenEntry(entry) },
            )
        }
    }
}

@Composable
private fun EncyclopediaRelatedEntryCard(
    entry: EncyclopediaEntry,
    onOpen: () -> Unit,
) {
    // The whole 180dp card is the click target. onOpen already binds this card's entry, so the
    // card itself only forwards the click.
    Card(
        modifier = Modifier
            .width(180.dp)
            .clickable(onClick = onOpen),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainerLow),
    ) {
        Column(
            modifier = Modifier.padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The image is square at the card's inner width: 180dp minus 12dp padding on each side
            // gives 156dp. Fit keeps the whole picture visible. The sharp flag is derived from the
            // same image path through isPixelArtEncyclopediaImage.
            LazyCoverImage(
                model = absoluteUrl(entry.image.path) ?: entry.image.path,
                contentDescription = entry.nameZh,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1f),
                contentScale = ContentScale.Fit,
                sharp = isPixelArtEncyclopediaImage(entry.image.path),
            )
            // The visible title comes from encyclopediaEntryTitle, while nameZh is used only as
            // the image description. The title may wrap to two lines.
            Text(
                text = encyclopediaEntryTitle(entry),
                color = MaterialTheme.colorScheme.onSurface,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.titleSmall,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}

@Composable
internal fun EncyclopediaRelatedLinks(
    data: EncyclopediaData,
) {
    // Each pair holds a label and an item count, and the last pair sums four sections into one
    // group. The filter drops pairs whose count is zero. For example, with products 3 and fryShops
    // 0, the chip "商品 3" is kept and the fry-shop chip is dropped. If every count is zero, only
    // the heading shows above an empty row.
    val links = listOf(
        "商品" to data.sections.products.size,
        "薯条屋" to data.sections.fryShops.size,
        "活动" to data.sections.events.size,
        "页游" to data.sections.pageGames.size,
        "戏曲" to data.sections.operas.size,
        "百科条目" to data.sections.relatedEntries.size,
        "着装" to data.sections.outfits.size,
        "有趣" to (data.sections.humanPets.size + data.sections.industrialOcs.size + data.sections.swordFrogs.size + data.sections.swordPuppies.size),
    ).filter { it.second > 0 }
    Text(
        text = "关联条目",
        style = MaterialTheme.typography.titleSmall,
        fontWeight = FontWeight.Bold,
    )
    LazyRow(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        contentPadding = PaddingValues(end = 4.dp),
    ) {
        // The labels are distinct literals, so keying by label gives unique keys. The chip text
        // joins the label and its count with a space.
        items(links, key = { it.first }) { (label, count) ->
            AssistChip(
                onClick = {},
                label = { Text("$label $count") },
            )
        }
    }
}
