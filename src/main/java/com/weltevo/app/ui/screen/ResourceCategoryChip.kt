/*
 * Shows one category chip for each lazy-list index, colouring it by whether the leaf's id, as a
 * string, is in the selected set. Clicks go through a remembered toggle action built from the
 * callback and the leaf.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.AssistChip
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.weltevo.app.data.ResourceCategoryLeaf

internal class ResourceCategoryChip(
    private val items: List<ResourceCategoryLeaf>,
    private val selectedCategoryIds: Set<String>,
    private val onToggleCategoryId: (String) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val leaf = items[index]
        // The selected set holds string ids, so the leaf id is compared through toString; for
        // example, id 7 matches "7".
        val selected = selectedCategoryIds.contains(leaf.id.toString())
        AssistChip(
            onClick = remember(onToggleCategoryId, leaf) { CategoryToggleAction(onToggleCategoryId, leaf) },
            label = { CategoryLabel(leaf) },
            colors = AssistChipDefaults.assistChipColors(
                containerColor = if (selected) {
                    MaterialTheme.colorScheme.primaryContainer
                } else {
                    MaterialTheme.colorScheme.surfaceVariant
                },
                labelColor = if (selected) {
                    MaterialTheme.colorScheme.onPrimaryContainer
                } else {
                    MaterialTheme.colorScheme.onSurfaceVariant
                }
            )
        )
    }
}
