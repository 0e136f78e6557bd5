package com.weltevo.app.ui.screen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.weltevo.app.data.EncyclopediaBiomeThumbVariant
import com.weltevo.app.data.EncyclopediaEntry
import com.weltevo.app.data.buildEncyclopediaBiomeThumbUrl
import com.weltevo.app.ui.LazyCoverImage

/** One entry of the index grid: its picture (a biome's grid thumbnail) and its title; a tap opens it. */
@Composable
internal fun EncyclopediaEntryCard(entry: EncyclopediaEntry, modifier: Modifier = Modifier, onClick: () -> Unit) {
    Card(
        modifier = modifier.clickable(onClick = onClick),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainerLow),
    ) {
        Column(modifier = Modifier.padding(10.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            LazyCoverImage(
                model = buildEncyclopediaBiomeThumbUrl(entry.image.path, EncyclopediaBiomeThumbVariant.Grid),
                contentDescription = entry.image.alt.ifBlank { null },
                modifier = Modifier.fillMaxWidth().aspectRatio(1f),
                contentScale = ContentScale.Fit,
                sharp = isPixelArtEncyclopediaImage(entry.image.path),
            )
            Text(
                text = encyclopediaEntryTitle(entry),
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.labelLarge,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}

/** The tap on [entry] in the grid: opens it in the dataset chosen in [selectedType]. */
internal fun encyclopediaEntryClick(
    onOpenEntry: (String, String, String) -> Unit,
    entry: EncyclopediaEntry,
    selectedType: MutableState<String?>,
): () -> Unit = {
    selectedType.value?.let { type -> onOpenEntry(type, entry.slug, encyclopediaEntryTitle(entry)) }
}

/** The name an entry shows: the Chinese name, else the English one, else its slug. */
internal fun encyclopediaEntryTitle(entry: EncyclopediaEntry): String =
    entry.nameZh.ifBlank { entry.nameEn.ifBlank { entry.slug } }

/**
 * Whether the image at [path] is a game sprite (a PNG outside the biome and structure pictures),
 * drawn without smoothing so its pixels stay sharp.
 */
internal fun isPixelArtEncyclopediaImage(path: String): Boolean =
    path.substringBefore('?').endsWith(".png", ignoreCase = true) && "/biomes/" !in path && "/structures/" !in path
