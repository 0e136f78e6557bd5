/*
 * Builds the centred empty-state card: a full-width rounded card on surfaceVariant holding, top to
 * bottom, the icon, a bold title and a muted message, spaced 8 dp apart.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.weltevo.app.ui.SvgIcon

/**
 * The card an empty list shows: the icon [iconAsset] (a file under `assets/icons/`) in the primary
 * colour, a [title] and a [message] under it.
 */
@Composable
fun EmptyStateCard(iconAsset: String, title: String, message: String, modifier: Modifier = Modifier) {
    Card(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(22.dp),
        colors = CardDefaults.cardColors(MaterialTheme.colorScheme.surfaceVariant),
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The asset name goes to EmptyStateCardContent, which fills the first slot of the
            // column above the title.
            EmptyStateCardContent(iconAsset)
            Text(text = title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
            // Only the message sets text alignment, so a long message wraps into centred lines;
            // the title is centred as a block by the column.
            Text(
                text = message,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center,
            )
        }
    }
}

/** The empty-state icon [iconAsset], 32 dp, in the current content colour. */
@Composable
fun EmptyStateCardIcon(iconAsset: String) {
    // A null contentDescription leaves the icon out of screen-reader output; the card's title
    // carries the meaning.
    SvgIcon(assetName = iconAsset, contentDescription = null, size = 32.dp)
}
