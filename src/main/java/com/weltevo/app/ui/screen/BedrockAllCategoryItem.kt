/*
 * Lazy-list item for the catch-all category chip, which clears the category filter when clicked.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class BedrockAllCategoryItem(private val selectedCategory: String?, private val onSelectCategory: (String?) -> Unit) {
    @Composable
    fun LazyItemScope.Content() {
            // A null selection means no category is chosen, so this chip is highlighted exactly
            // then.
            val selected = selectedCategory == null
            ToolSelectChip(
                    title = "全部分类",
                    selected = selected,
                    onClick = { onSelectCategory(null) }
            )

    }
}
