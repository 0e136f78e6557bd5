/*
 * Lazy-list item for the leading resource: it draws ResourceRankingHero, and a tap calls
 * onOpenResource with the leader's underlying ResourceItem.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.weltevo.app.data.ResourceItem

internal class RankingResourceHeroItem(
    private val leader: RankingResourceUiModel,
    private val onOpenResource: (ResourceItem) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Keyed on both inputs, so the same click lambda is reused until the callback or leader
        // changes.
        val onClick = remember(onOpenResource, leader) { { onOpenResource(leader.item) } }
        ResourceRankingHero(leader = leader, onClick = onClick)
    }
}
