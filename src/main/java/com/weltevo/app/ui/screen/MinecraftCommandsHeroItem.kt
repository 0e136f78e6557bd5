/*
 * Lazy-list header item that passes summary numbers to BedrockCommandHeroCard: the command and
 * category counts taken from the list sizes, and exampleReadyCount unchanged.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.weltevo.app.data.CommandCategoryItem
import com.weltevo.app.data.MinecraftCommandItem

internal class MinecraftCommandsHeroItem(private val bedrockItems: List<MinecraftCommandItem>, private val bedrockCategories: List<CommandCategoryItem>, private val exampleReadyCount: Int) {
    @Composable
    fun LazyItemScope.Content() {
            BedrockCommandHeroCard(
                    commandCount = bedrockItems.size,
                    categoryCount = bedrockCategories.size,
                    exampleReadyCount = exampleReadyCount
            )

    }
}
