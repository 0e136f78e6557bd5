/*
 * Shows the featured tool as a hero item in a lazy list, passing the tool's own onClick handler
 * straight to the hero.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class ToolsHubFeaturedItem(
    private val featuredTool: ToolHubItem,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        ToolFeaturedHero(
            tool = featuredTool,
            onClick = featuredTool.onClick,
        )
    }
}
