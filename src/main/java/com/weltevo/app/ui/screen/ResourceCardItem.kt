/*
 * Draws the resource card at a grid index, with a click handler that passes that resource to the
 * open callback.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.weltevo.app.data.ResourceItem

internal class ResourceCardItem(
    private val items: List<ResourceItem>,
    private val onOpenResource: (ResourceItem) -> Unit,
) : @Composable (LazyGridItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: androidx.compose.foundation.lazy.grid.LazyGridItemScope, index: Int) = with(scope) {
        val item = items[index]
        // Remembered on both the callback and the item, so recomposition reuses the lambda until
        // either changes.
        val onClick = remember(onOpenResource, item) { { onOpenResource(item) } }
        PublisherResourceCard(item, onClick)
    }
}
