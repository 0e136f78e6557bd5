/*
 * Draws a Material 3 button with a 4dp corner radius, a 2dp outline-coloured border and a heavy
 * label. The caller's modifier is passed through unchanged.
 */
package com.weltevo.app.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/** A square-cornered, thick-bordered button in the style of [PixelPanel], labelled [text]. */
@Composable
fun PixelButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier) {
    Button(
        onClick = onClick,
        modifier = modifier,
        shape = RoundedCornerShape(4.dp),
        border = BorderStroke(2.dp, MaterialTheme.colorScheme.outline),
    ) {
        // `FontWeight.Black` is the heaviest standard weight, the same one `PixelPanel` uses for
        // its title.
        Text(text, fontWeight = FontWeight.Black)
    }
}
