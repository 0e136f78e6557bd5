/*
 * Renders the tool card at one lazy-list index, passing the card that item, its own click handler,
 * and the title of the category whose key matches.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class ToolsHubItemContent(
    private val items: List<ToolHubItem>,
    private val categories: List<ToolHubCategory>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        // The first category with a matching key wins; with no match, the card gets an empty title
        // instead of failing.
        val categoryTitle = categories.firstOrNull { it.key == item.categoryKey }?.title ?: ""
        ToolStreamCard(
            item = item,
            categoryTitle = categoryTitle,
            onClick = item.onClick
        )
    }
}
