/*
 * Renders a horizontally scrolling gallery of detail images under a bold heading.
 * EncyclopediaImageGallery emits the heading and a LazyRow, and passes each image to
 * EncyclopediaImageGalleryCard, which draws one fixed-size card with the picture above its title
 * and caption. Both top-level elements are emitted directly into the caller's layout, so the
 * caller decides how they stack.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.weltevo.app.data.EncyclopediaDetailImage
import com.weltevo.app.data.absoluteUrl
import com.weltevo.app.ui.LazyCoverImage

@Composable
internal fun EncyclopediaImageGallery(images: List<EncyclopediaDetailImage>) {
    Text(
        text = "资料图鉴",
        style = MaterialTheme.typography.titleSmall,
        fontWeight = FontWeight.Bold,
    )
    // The 4dp end padding keeps the last card off the row's trailing edge when fully scrolled.
    // There is no start padding, so the first card begins flush with the row's start.
    LazyRow(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        contentPadding = PaddingValues(end = 4.dp),
    ) {
        // Keys must be unique within the row, so two images with the same path make Compose throw.
        // Keying by path keeps each card's state attached to its image when the list changes.
        items(images, key = { it.path }) { image ->
            EncyclopediaImageGalleryCard(image)
        }
    }
}

@Composable
private fun EncyclopediaImageGalleryCard(image: EncyclopediaDetailImage) {
    // Every card is 220dp wide whatever the image's proportions, so with the 10dp gap the cards
    // sit at even 230dp steps along the row.
    Card(
        modifier = Modifier.width(220.dp),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainerLow),
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
        ) {
            // absoluteUrl returns a nullable value, and when it gives null the raw path is passed
            // to the loader unchanged. Crop fills the whole 220 by 136dp box, so images of other
            // proportions lose their edges instead of showing empty bands.
            LazyCoverImage(
                model = absoluteUrl(image.path) ?: image.path,
                contentDescription = image.title,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(136.dp),
                contentScale = ContentScale.Crop,
            )
            Column(
                modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
                verticalArrangement = Arrangement.spacedBy(2.dp),
            ) {
                // The title is held to one line and the caption below it to two, both ending in an
                // ellipsis. Long text therefore never makes a card taller than one title line plus
                // two caption lines.
                Text(
                    text = image.title,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.labelMedium,
                    fontWeight = FontWeight.Bold,
                )
                Text(
                    text = image.caption,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
    }
}
