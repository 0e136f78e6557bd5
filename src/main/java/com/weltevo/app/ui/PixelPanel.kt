/*
 * Builds a full-width, bordered surface that stacks a title block above the caller's content,
 * using the same corner radius and border as `PixelButton`.
 */
package com.weltevo.app.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/** A square-cornered, thick-bordered panel: a bold title, an optional subtitle, then [content]. */
@Composable
fun PixelPanel(
    title: String,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    // `fillMaxWidth` is added after the caller's modifier, so the panel fills whatever width that
    // modifier leaves it.
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(4.dp),
        color = MaterialTheme.colorScheme.surfaceContainerLow,
        border = BorderStroke(2.dp, MaterialTheme.colorScheme.outline),
    ) {
        // The 14dp padding frames everything inside, and the 10dp spacing separates the title
        // block from the content's children.
        Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // Title and subtitle get their own column so they sit 2dp apart, tighter than the gap
            // below them.
            Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Text(
                    text = title,
                    color = MaterialTheme.colorScheme.onSurface,
                    fontWeight = FontWeight.Black,
                    style = MaterialTheme.typography.titleMedium,
                )
                // With no subtitle, the title block holds only the title, and no empty line or
                // extra space is added.
                if (subtitle != null) {
                    Text(
                        text = subtitle,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
            }
            // `content` runs in the outer column's scope, so each of its children is stacked with
            // the same 10dp spacing.
            content()
        }
    }
}
