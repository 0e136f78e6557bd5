/*
 * Renders the knowledge entry at a lazy-list index with DungeonsKnowledgeCard, using the list
 * given at construction; an out-of-range index throws.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.weltevo.app.data.MinecraftDungeons2KnowledgeItem

internal class KnowledgeItemContent(
    private val items: List<MinecraftDungeons2KnowledgeItem>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        DungeonsKnowledgeCard(items[index])
    }
}
