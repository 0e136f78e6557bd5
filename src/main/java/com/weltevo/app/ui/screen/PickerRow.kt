/*
 * Draws one radio-style choice row whose whole width is the tap target, with the label weight and
 * colour following selected.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/** One choice of a picker list: [title] with a radio mark, bold while [selected]; a tap calls [onClick]. */
@Composable
internal fun PickerRow(title: String, selected: Boolean, onClick: () -> Unit) {
    // selectable on the row gives it a click handler and selected-state semantics, so the entire
    // row, not only the radio, reacts to taps.
    Row(
        modifier = Modifier.fillMaxWidth().selectable(selected = selected, onClick = onClick).padding(vertical = 2.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // onClick is null so the radio takes no clicks of its own and every tap goes through the
        // row.
        RadioButton(selected = selected, onClick = null)
        Text(
            title,
            style = MaterialTheme.typography.bodyMedium,
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
            color = if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
        )
    }
}
