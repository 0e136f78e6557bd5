package com.weltevo.app.ui.screen

import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** A tool's option chip: [title], highlighted when [selected], greyed out and inert unless [enabled]. */
@Composable
internal fun ToolSelectChip(title: String, selected: Boolean, enabled: Boolean = true, onClick: () -> Unit) {
    FilterChip(selected = selected, onClick = onClick, enabled = enabled, label = { Text(title) })
}
