/*
 * Connects a shared MutableState holding the selected category to ToolCategoryDock as a lazy list
 * item. Each composition reads the current value and passes a setter that writes back into the
 * same state, so a tap redraws the dock with the new selection.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class ToolsHubCategoryDock(
    private val categories: List<ToolHubCategory>,
    private val selectedCategory: MutableState<String>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        val currentCategory = selectedCategory.value
        // Keyed on the state object, the setter stays the same instance across recompositions.
        val onCategorySelected = remember(selectedCategory) {
            { category: String -> selectedCategory.value = category }
        }
        ToolCategoryDock(
            categories = categories,
            selectedCategory = currentCategory,
            onCategorySelected = onCategorySelected,
        )
    }
}
