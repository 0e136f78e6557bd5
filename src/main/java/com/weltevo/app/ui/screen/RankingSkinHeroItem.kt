/*
 * Lazy-list item for the leading skin: it draws SkinRankingHero, and a tap calls onOpenSkin with
 * the leader's underlying SkinItem.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.weltevo.app.data.SkinItem

internal class RankingSkinHeroItem(
    private val leader: RankingSkinUiModel,
    private val onOpenSkin: (SkinItem) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Keyed on both inputs, so the click lambda stays the same until either one changes.
        val onClick = remember(onOpenSkin, leader) { { onOpenSkin(leader.item) } }
        SkinRankingHero(leader = leader, onClick = onClick)
    }
}
