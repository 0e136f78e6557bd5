package com.weltevo.app.ui.screen

import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/** A chip of a one-of-several choice: [title], marked when [selected]; a tap calls [onClick]. */
@Composable
internal fun SelectionChip(title: String, selected: Boolean, onClick: () -> Unit) {
    FilterChip(
        selected = selected,
        onClick = onClick,
        label = { Text(title, fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium) },
    )
}
