/*
 * Emits one lazy-list entry per card, keyed by the caller's key function; opening a card reports
 * that card's item, which may be null.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import com.weltevo.app.data.ResourceItem

internal fun LazyListScope.ResourceItemContent(
    items: List<ResourceCardUiModel>,
    key: (ResourceCardUiModel) -> Any,
    onOpenResource: (ResourceItem?) -> Unit,
) {
    items(items, key = key) { card ->
        ResourceStreamCard(
            model = card,
            onOpenResource = { onOpenResource(card.item) },
        )
    }
}
