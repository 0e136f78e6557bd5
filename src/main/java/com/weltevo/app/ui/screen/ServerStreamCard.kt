/*
 * Turns a ServerItem into the display strings of a list card, then draws that card.
 * serverCardUiModel picks every fallback for the address, type and version text once.
 * ServerStreamCard only reads the resulting ServerCardUiModel, and its own choices are hiding a
 * blank address or badge. The highlighted flag set in the model drives both the badge text and the
 * card's container colour.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.weltevo.app.data.ServerItem
import com.weltevo.app.data.absoluteUrl

/**
 * The display fields of [item]'s card: type names through [categoryNameMap], the first address
 * the server gives, and a "推荐" badge for a recommended server.
 */
internal fun serverCardUiModel(item: ServerItem, categoryNameMap: Map<String, String>): ServerCardUiModel {
    // Any positive recommendation position counts as recommended. Zero or a negative value leaves
    // the card plain with an empty badge.
    val highlighted = item.recommendationPosition > 0
    // The list fields win when non-empty. Otherwise the single field is used, and a null single
    // field gives an empty list, which later turns into the "其他" or "未知版本" text.
    val types = item.serverTypes.ifEmpty { listOfNotNull(item.serverType) }
    val versions = item.serverVersions.ifEmpty { listOfNotNull(item.declaredVersion) }
    return ServerCardUiModel(
        item = item,
        highlighted = highlighted,
        bannerUrl = absoluteUrl(item.banner),
        badgeText = if (highlighted) "推荐" else "",
        displayAddress = item.address.ifBlank { item.javaAddress }.ifBlank { item.bedrockAddress }
            .ifBlank { item.ip?.let { "$it:${item.port}" }.orEmpty() },
        typeText = "类型 " + types.joinToString(" / ") { categoryNameMap[it] ?: it }.ifBlank { "其他" },
        versionText = versions.joinToString(" / ").ifBlank { "未知版本" },
    )
}

/** A server row of the list: type badge, name, address, versions and players; a tap calls [onOpen]. */
@Composable
internal fun ServerStreamCard(card: ServerCardUiModel, onOpen: () -> Unit) {
    // The whole card is the tap target. A highlighted card uses the primary container colour
    // instead of the surface colour.
    Card(
        onClick = onOpen,
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        shape = RoundedCornerShape(22.dp),
        colors = CardDefaults.cardColors(
            containerColor = if (card.highlighted) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surface,
        ),
    ) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                // The type label sits in a rounded fixed-colour chip. The badge pill follows only
                // when badgeText is non-blank, which happens only for highlighted cards.
                Row(Modifier.background(Color(0xFF3C8CE7), RoundedCornerShape(8.dp))) { ServerStreamCardLabel(card) }
                if (card.badgeText.isNotBlank()) HeroPill(card.badgeText, Color(0xFFE07B00))
            }
            // Long names are cut to one line with an ellipsis, so every card keeps the same title
            // height.
            Text(card.item.name, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
            if (card.displayAddress.isNotBlank()) {
                Text(card.displayAddress, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            // Versions, online/max players and votes share one line, separated by middle dots.
            Text(
                "${card.versionText} · 在线 ${card.item.onlinePlayers}/${card.item.maxPlayers} · ${card.item.votes} 票",
                style = MaterialTheme.typography.labelMedium,
            )
        }
    }
}
