/*
 * Draws one category chip in a lazy list, picked by index from (key, label) pairs. It is
 * highlighted when the pair's first value equals the selected category. The click handler is
 * remembered per callback and entry, so recomposition reuses it.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.AssistChip
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

class CategoryChipItem(
    private val items: List<Pair<String, String>>,
    private val onCategoryChange: (String) -> Unit,
    private val selectedCategory: String,
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
            // The index must be within items, or the lookup throws IndexOutOfBoundsException.
            val entry = items[index]
            AssistChip(
                onClick = remember(onCategoryChange, entry) { CategoryChipClick(onCategoryChange, entry) },
                label = CategoryChipLabel(entry),
                colors = AssistChipDefaults.assistChipColors(
                    containerColor = if (selectedCategory == entry.first) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surfaceVariant,
                    labelColor = if (selectedCategory == entry.first) MaterialTheme.colorScheme.onPrimaryContainer else MaterialTheme.colorScheme.onSurfaceVariant,
                ),
            )
        }
}
