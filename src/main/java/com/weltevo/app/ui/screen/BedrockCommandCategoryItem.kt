/*
 * Lazy-list item that draws one command category chip by position and marks it selected when its
 * id equals the selected id.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.weltevo.app.data.CommandCategoryItem

internal class BedrockCommandCategoryItem(private val items: List<CommandCategoryItem>, private val selectedCategory: String?, private val onSelectCategory: (String?) -> Unit) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        // The index must fall within items, or this lookup throws.
        val category = items[index]
            val selected = selectedCategory == category.id
        ToolSelectChip(
            title = toChineseCommandCategory(category.name, category.id),
                    selected = selected,
                    onClick = { onSelectCategory(category.id) }
            )

    }
}
