/*
 * Supplies the lazy list item for the featured section. It passes the slides, the loading flag and
 * the open-resource callback, in that order, to ResourceFeaturedSlider.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.weltevo.app.data.ResourceItem

@Composable
fun LazyItemScope.ResourcesTabFeaturedItem(
    featuredSlides: List<HeroSlideData>,
    featuredLoading: Boolean,
    onOpenResource: (ResourceItem) -> Unit,
) {
    ResourceFeaturedSlider(
        featuredSlides,
        featuredLoading,
        onOpenResource,
    )
}
