package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer

import com.weltevo.app.data.EncyclopediaEntry

/**
 * Lazy-list item body that passes entry.relatedLinks straight to EncyclopediaRelatedLinks; the
 * scope is unused.
 */
private class EncyclopediaRelatedLinksItem(
    private val entry: EncyclopediaEntry
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
        EncyclopediaRelatedLinks(entry.relatedLinks, composer, 0)
    }
}
