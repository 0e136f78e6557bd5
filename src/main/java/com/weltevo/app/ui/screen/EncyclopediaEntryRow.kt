/*
 * Lays out one row of a lazy encyclopedia grid. items holds rows that are already chunked, and
 * invoke looks up the row at index and draws each entry as an equally weighted card. Leftover
 * width is filled with spacers. Each card's click handler comes from encyclopediaEntryClick, which
 * also receives the shared selectedType state.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.weltevo.app.data.EncyclopediaEntry

class EncyclopediaEntryRow(
    private val items: List<List<EncyclopediaEntry>>,
    private val onOpenEntry: (String, String, String) -> Unit,
    private val selectedType: MutableState<String?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie within items, because an out-of-range index throws here.
        val rowEntries = items[index]
        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top,
        ) {
            rowEntries.forEach { entry ->
                val onEntryClick = remember(onOpenEntry, selectedType, entry) {
                    encyclopediaEntryClick(onOpenEntry, entry, selectedType)
                }
                EncyclopediaEntryCard(
                    entry = entry,
                    modifier = Modifier.weight(1f),
                    onClick = onEntryClick,
                )
            }
            // Pad short rows so every card keeps a third of the width.
            repeat(3 - rowEntries.size) {
                // A row of two entries runs this once, which gives three weight-1 slots. Rows of
                // three or more add nothing, since repeat does nothing for a count of zero or
                // less.
                Spacer(modifier = Modifier.weight(1f))
            }
        }
    }
}
