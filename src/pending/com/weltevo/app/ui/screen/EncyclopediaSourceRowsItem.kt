/*
 * Adapts an entry's source rows into a three-argument function shaped like a composable lazy-item
 * lambda, with the caller supplying the composer.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer

import com.weltevo.app.data.EncyclopediaEntry

private class EncyclopediaSourceRowsItem(
    private val entry: EncyclopediaEntry
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
        // Reads only sourceRows and passes a change mask of 0.
        EncyclopediaSourceRows(entry.sourceRows, composer, 0)
    }
}
