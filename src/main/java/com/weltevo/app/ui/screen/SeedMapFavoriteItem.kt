/*
 * Renders one saved seed-map favorite as a rounded card row with a small kind badge, a clickable
 * text column and a delete button. The favorite's kind drives nearly every branch: it picks the
 * badge colors and label, the title, the last segment of the detail line, and whether a separate
 * seed line appears. Opening and deleting are not handled here. Both hand the whole favorite back
 * to the caller through the two callbacks, so the item keeps no state of its own.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.weltevo.app.data.SEED_MAP_DIMENSIONS
import com.weltevo.app.data.SEED_MAP_VERSIONS
import com.weltevo.app.data.SeedMapFavorite
import com.weltevo.app.data.SeedMapFavoriteKind
import com.weltevo.app.data.biomeName

@Composable
internal fun SeedMapFavoriteItem(
    favorite: SeedMapFavorite,
    onOpenFavorite: (SeedMapFavorite) -> Unit,
    onDeleteFavorite: (SeedMapFavorite) -> Unit,
) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = Color(0xFF14212A),
        border = BorderStroke(1.dp, Color.White.copy(alpha = 0.10f)),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Coordinate favorites get their own fixed color pair, and every other kind falls back
            // to the SeedAtlasLime pair with the same 0.14 alpha background.
            Surface(
                modifier = Modifier.size(36.dp),
                shape = RoundedCornerShape(10.dp),
                color = if (favorite.kind == SeedMapFavoriteKind.Coordinate) Color(0xFF61D7C3).copy(alpha = 0.14f) else SeedAtlasLime.copy(alpha = 0.14f),
                contentColor = if (favorite.kind == SeedMapFavoriteKind.Coordinate) Color(0xFF77E7D2) else SeedAtlasLime,
            ) {
                Box(contentAlignment = Alignment.Center) {
                    Text(
                        text = when {
                            // Branch order matters here. Any non-Coordinate kind shows "MAP" even
                            // if it carries a biomeId, only a Coordinate with a biome gets the
                            // biomeShortLabel text, and a Coordinate without one shows "XYZ".
                            favorite.kind != SeedMapFavoriteKind.Coordinate -> "MAP"
                            favorite.biomeId != null -> biomeShortLabel(favorite.biomeId)
                            else -> "XYZ"
                        },
                        style = MaterialTheme.typography.labelMedium,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
            // weight(1f) gives this column the space left between the fixed 36dp badge and the
            // delete button. Only this column is clickable, so tapping the badge or the delete
            // button never opens the favorite.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .clickable { onOpenFavorite(favorite) },
                verticalArrangement = Arrangement.spacedBy(2.dp),
            ) {
                Text(
                    text = if (favorite.kind == SeedMapFavoriteKind.Coordinate) "坐标 ${favorite.x}, ${favorite.z}" else "种子地图 ${favorite.seed}",
                    fontWeight = FontWeight.Bold,
                    color = Color.White,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Text(
                    text = buildString {
                        // Unknown version keys still render: when no SEED_MAP_VERSIONS entry
                        // matches, the raw versionKey is shown in place of a display label.
                        append(SEED_MAP_VERSIONS.firstOrNull { it.key == favorite.versionKey }?.displayLabel ?: favorite.versionKey)
                        append(" · ")
                        // When no SEED_MAP_DIMENSIONS entry has a matching value, a fixed default
                        // dimension label is shown, so the segment is never left empty.
                        append(SEED_MAP_DIMENSIONS.firstOrNull { it.value == favorite.dimension }?.label ?: "主世界")
                        // Copying biomeId into a local val lets the compiler smart-cast it to
                        // non-null for the biomeName call below.
                        val biomeId = favorite.biomeId
                        // At most one extra segment is appended. A Coordinate with a biome gets
                        // the biome name, and a Map gets its center coordinates (for x=100, z=-50
                        // the line ends with "100, -50"). A Coordinate without a biome, or any
                        // other kind, gets nothing.
                        if (favorite.kind == SeedMapFavoriteKind.Coordinate && biomeId != null) {
                            append(" · ")
                            append(biomeName(biomeId))
                        } else if (favorite.kind == SeedMapFavoriteKind.Map) {
                            append(" · 中心 ${favorite.x}, ${favorite.z}")
                        }
                    },
                    color = SeedAtlasMuted,
                    fontSize = 10.sp,
                )
                // The seed gets its own line only for Coordinate favorites, since a Map favorite
                // already shows the seed in its title.
                if (favorite.kind == SeedMapFavoriteKind.Coordinate) {
                    Text(
                        text = "种子 ${favorite.seed}",
                        color = SeedAtlasMuted.copy(alpha = 0.78f),
                        fontSize = 9.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
            TextButton(
                onClick = { onDeleteFavorite(favorite) },
                colors = ButtonDefaults.textButtonColors(contentColor = Color(0xFFFFA1A1)),
            ) {
                Text("删除", style = MaterialTheme.typography.labelSmall)
            }
        }
    }
}
