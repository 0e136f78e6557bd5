/*
 * Draws the filter sheet's bottom row of two equal-width buttons that both act on a shared draft
 * of filter choices. Reset overwrites the draft, and Apply hands the current draft to the caller's
 * callback. Neither button changes the selected filters passed in.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.weltevo.app.data.SeedSelectedFilters

internal class SeedFilterSheetButtons(
    private val draft: MutableState<SeedSelectedFilters>,
    private val selected: SeedSelectedFilters,
    private val onApply: (SeedSelectedFilters) -> Unit,
) {
    @Composable
    fun LazyItemScope.Content() {
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Reset builds a fresh SeedSelectedFilters holding only the applied q, so every other
            // field takes its default while the search text survives.
            FilledTonalButton(
                onClick = { draft.value = SeedSelectedFilters(q = selected.q) },
                modifier = Modifier.weight(1f),
            ) { Text("重置") }
            // The draft is read at click time, so edits made since composition are included.
            Button(
                onClick = { onApply(draft.value) },
                modifier = Modifier.weight(1f),
            ) { Text("应用筛选") }
        }
    }
}
