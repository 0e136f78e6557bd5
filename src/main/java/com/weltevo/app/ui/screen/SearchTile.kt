package com.weltevo.app.ui.screen

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.weltevo.app.data.absoluteUrl
import com.weltevo.app.ui.LazyCoverImage

/**
 * onClick is the last parameter, so callers can pass it as a trailing lambda and still leave
 * preferResourceThumb2x at its default.
 */
@Composable
internal fun SearchTile(title: String, subtitle: String, image: String?, preferResourceThumb2x: Boolean = false, onClick: () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        border = BorderStroke(2.dp, MaterialTheme.colorScheme.outline),
    ) {
        // The cover is cropped to fill a full-width 120dp strip, so every tile has the same image
        // height whatever the source proportions.
        LazyCoverImage(absoluteUrl(image), title, modifier = Modifier.fillMaxWidth().height(120.dp), contentScale = ContentScale.Crop, useThumbnail = preferResourceThumb2x)
        Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.Top) {
            // The title is capped at one line and the subtitle at two, which keeps tile heights
            // close.
            Text(title, fontWeight = FontWeight.SemiBold, color = MaterialTheme.colorScheme.onSurface, maxLines = 1)
            Text(subtitle, color = MaterialTheme.colorScheme.onSurfaceVariant, maxLines = 2, style = MaterialTheme.typography.bodySmall)
        }
    }
}
