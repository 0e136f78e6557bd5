/*
 * Lays out the favorites list inside a framed panel. An empty list shows a single placeholder
 * line, and otherwise the panel holds a scrollable column of SeedMapFavoriteItem rows. The click
 * and delete callbacks pass through unchanged to every row, so the caller owns the list and reacts
 * to its changes.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.weltevo.app.data.SeedMapFavorite

@Composable
internal fun SeedMapFavoriteStrip(
    favorites: List<SeedMapFavorite>,
    onFavoriteClick: (SeedMapFavorite) -> Unit,
    onFavoriteDelete: (SeedMapFavorite) -> Unit,
) {
    // The list is shown in the order received; nothing here sorts or filters it.
    val orderedFavorites = favorites

    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 6.dp),
        shape = RoundedCornerShape(8.dp),
        color = SeedAtlasSurface.copy(alpha = 0.88f),
        border = BorderStroke(1.dp, Color.White.copy(alpha = 0.08f)),
    ) {
        // An empty list gets a one-line placeholder text in place of an empty LazyColumn, so the
        // panel still shows content when there are no favorites.
        if (orderedFavorites.isEmpty()) {
            Text(
                text = "收藏栏没有图标",
                modifier = Modifier.padding(horizontal = 10.dp, vertical = 10.dp),
                style = MaterialTheme.typography.labelSmall,
                color = SeedAtlasMuted,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        } else {
            // heightIn(max = 220.dp) caps the panel's height, and past that the LazyColumn scrolls
            // instead of pushing the surrounding layout down.
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = 220.dp)
                    .padding(horizontal = 10.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                // Keying rows by identityKey keeps each row tied to its favorite when items are
                // deleted or reordered. LazyColumn throws on duplicate keys, so identityKey must
                // be unique within the list.
                items(
                    orderedFavorites,
                    key = { favorite -> favorite.identityKey },
                ) { favorite ->
                    SeedMapFavoriteItem(
                        favorite = favorite,
                        onOpenFavorite = onFavoriteClick,
                        onDeleteFavorite = onFavoriteDelete,
                    )
                }
            }
        }
    }
}
