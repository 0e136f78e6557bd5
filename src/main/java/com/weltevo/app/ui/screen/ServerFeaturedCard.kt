/*
 * Draws the featured server as a tappable card over a fixed-height backdrop. Box children stack in
 * call order: the gradient background first, then the banner image if there is a URL, then a
 * translucent glow shape, then the text column pinned to the bottom-left corner. White text is
 * used throughout, on the assumption that the banner or gradient underneath is dark enough.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage

/**
 * The featured server above the list: its banner (or a gradient) under the badge, name, address,
 * type, versions and players; a tap calls [onClick].
 */
@Composable
internal fun ServerFeaturedCard(featured: ServerCardUiModel, onClick: () -> Unit) {
    Card(onClick = onClick, modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp), shape = RoundedCornerShape(26.dp)) {
        // The gradient is the Box's own background, so it is what shows when bannerUrl is null.
        Box(
            Modifier.fillMaxWidth().height(168.dp)
                .background(Brush.linearGradient(listOf(Color(0xFF2457B8), Color(0xFF24804A)))),
        ) {
            // The cropped banner fills the whole box and covers the gradient.
            featured.bannerUrl?.let { AsyncImage(it, null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop) }
            // The glow sits in the top-right corner, 96dp high and 35% of the card's width.
            GlowOrb(Modifier.align(Alignment.TopEnd).padding(8.dp).height(96.dp).fillMaxWidth(0.35f), Color.White.copy(alpha = 0.18f))
            Column(Modifier.align(Alignment.BottomStart).padding(18.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                // A blank badge falls back to the default featured label.
                HeroPill(featured.badgeText.ifBlank { "精选服务器" }, Color(0xFFE07B00))
                Text(featured.item.name, color = Color.White, fontWeight = FontWeight.Black, style = MaterialTheme.typography.titleLarge)
                Text(featured.displayAddress, color = Color.White.copy(alpha = 0.85f), style = MaterialTheme.typography.bodySmall)
                Text(
                    "${featured.typeText.removePrefix("类型 ")} · ${featured.versionText} · 在线 ${featured.item.onlinePlayers}/${featured.item.maxPlayers}",
                    color = Color.White,
                    style = MaterialTheme.typography.labelMedium,
                )
            }
        }
    }
}
