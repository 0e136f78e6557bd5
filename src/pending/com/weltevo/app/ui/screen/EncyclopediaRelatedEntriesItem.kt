/*
 * Adapts related entries and their open callback into a three-argument function shaped like a
 * composable lazy-item lambda, taking the composer and change flags explicitly.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer

import com.weltevo.app.data.EncyclopediaEntry

private class EncyclopediaRelatedEntriesItem(
    private val relatedEntries: List<EncyclopediaEntry>,
    private val onOpenRelated: (EncyclopediaEntry) -> Unit
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
        // The caller's composer is passed on with a change mask of 0, whatever changed held.
        EncyclopediaRelatedEntries(relatedEntries, onOpenRelated, composer, 0)
    }
}
