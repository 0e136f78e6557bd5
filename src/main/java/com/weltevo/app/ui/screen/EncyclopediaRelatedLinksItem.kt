/*
 * Holds one encyclopedia entry and renders only its related links as a lazy-list item.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.weltevo.app.data.EncyclopediaEntry

internal class EncyclopediaRelatedLinksItem(
    private val entry: EncyclopediaEntry
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // No other field of the entry is read.
        EncyclopediaRelatedLinks(entry.relatedLinks)
    }
}
