/*
 * Lazy-list item for one ranked resource row: it looks up the model at index and opens its
 * ResourceItem on tap.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.weltevo.app.data.ResourceItem

internal class RankingResourceItemContent(
    private val items: List<RankingResourceUiModel>,
    private val onOpenResource: (ResourceItem) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val resource = items[index]
        val onClick = remember(onOpenResource, resource) { { onOpenResource(resource.item) } }
        // The shown rank is offset by two, so index 0 displays as 2 and index 5 as 7.
        ResourceRankingRow(index = index + 2, resource = resource, onClick = onClick)
    }
}
