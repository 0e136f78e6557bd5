/*
 * Draws the skin card at a grid index, with a click handler that passes that skin to the open
 * callback.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.weltevo.app.data.SkinItem

internal class SkinCardItem(
    private val items: List<SkinItem>,
    private val onOpenSkin: (SkinItem) -> Unit,
) : @Composable (LazyGridItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: androidx.compose.foundation.lazy.grid.LazyGridItemScope, index: Int) = with(scope) {
        val item = items[index]
        // Keyed on both the callback and the item, so the lambda is rebuilt only when one of them
        // changes.
        val onClick = remember(onOpenSkin, item) { { onOpenSkin(item) } }
        PublisherSkinCard(item, onClick)
    }
}
