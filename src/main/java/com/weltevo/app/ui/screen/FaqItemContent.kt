/*
 * Renders the FAQ entry at a lazy-list index with DungeonsFaqCard, using the list given at
 * construction; an out-of-range index throws.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.weltevo.app.data.MinecraftDungeons2FaqItem

internal class FaqItemContent(
    private val items: List<MinecraftDungeons2FaqItem>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        DungeonsFaqCard(items[index])
    }
}
