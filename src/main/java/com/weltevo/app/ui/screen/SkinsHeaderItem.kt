/*
 * Draws the section header for a profile's published skins, labelled "published skins" with a
 * player-skin icon.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.weltevo.app.data.PublisherProfilePayload

internal class SkinsHeaderItem(private val profile: PublisherProfilePayload) : @Composable (LazyGridItemScope) -> Unit {
    @Composable
    override fun invoke(scope: androidx.compose.foundation.lazy.grid.LazyGridItemScope) = with(scope) {
        // The count comes from profile.stats.skins, not from the size of any list the grid shows,
        // so the two can differ.
        PublisherSectionHeader(
            title = "发布的皮肤",
            subtitle = "公开分享的角色造型",
            count = profile.stats.skins,
            iconAsset = "player_skin.svg",
        )
    }
}
