/*
 * Draws the section header for a profile's published resources, labelled "published resources"
 * with a resource icon.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.weltevo.app.data.PublisherProfilePayload

internal class ResourcesHeaderItem(private val profile: PublisherProfilePayload) : @Composable (LazyGridItemScope) -> Unit {
    @Composable
    override fun invoke(scope: androidx.compose.foundation.lazy.grid.LazyGridItemScope) = with(scope) {
        // The count comes from profile.stats.resources, not from the size of any list the grid
        // shows, so the two can differ.
        PublisherSectionHeader(
            title = "发布的资源",
            subtitle = "公开分享的创作内容",
            count = profile.stats.resources,
            iconAsset = "litematic_cube.svg",
        )
    }
}
