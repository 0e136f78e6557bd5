/*
 * Renders one row of a lazy list of skin pack entries as a SkinPackEntryCard, binding the card's
 * callbacks to that row's index. It is invoked inside a LazyItemScope with an index that must be
 * valid for items.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal class NativeSkinPackCreatorItem(
    private val items: List<SkinPackEntry>,
    private val entries: List<SkinPackEntry>,
    private val onUpdateEntry: (Int, SkinPackEntry) -> Unit,
    private val onMove: (Int, Int) -> Unit,
    private val onRemove: (Int) -> Unit,
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val entry = items[index]
        // The count is read from entries, while the row itself comes from items.
        val entryCount = entries.size
        // Each lambda is remembered per callback and index, so recomposition with unchanged inputs
        // reuses the same instance.
        val onUpdate = remember(onUpdateEntry, index) { { updated: SkinPackEntry -> onUpdateEntry(index, updated) } }
        val onMoveUp = remember(onMove, index) { { onMove(index, index - 1) } }
        val onMoveDown = remember(onMove, index) { { onMove(index, index + 1) } }
        val onRemoveEntry = remember(onRemove, index) { { onRemove(index) } }
        SkinPackEntryCard(
            index = index,
            entryCount = entryCount,
            entry = entry,
            onUpdate = onUpdate,
            onMoveUp = onMoveUp,
            onMoveDown = onMoveDown,
            onRemove = onRemoveEntry,
        )
    }
}
