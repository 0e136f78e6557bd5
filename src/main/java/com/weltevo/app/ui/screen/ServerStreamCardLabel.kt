/*
 * Renders a server card's type text as a small bold white label, with a fixed leading prefix
 * dropped.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
internal fun ServerStreamCardLabel(card: ServerCardUiModel) {
    Text(
        text = card.typeText.removePrefix("类型 "),
        Modifier.padding(horizontal = 7.dp, vertical = 3.dp),
        color = Color.White,
        fontWeight = FontWeight.Bold,
        style = MaterialTheme.typography.labelSmall,
    )
}
