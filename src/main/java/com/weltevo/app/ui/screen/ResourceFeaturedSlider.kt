package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.weltevo.app.data.ResourceItem

/**
 * The featured resources at the top of the Resources tab, one swipeable slide each; while the
 * first load runs and no slide exists, a placeholder line shows. A tap opens the slide's resource.
 */
@Composable
internal fun ResourceFeaturedSlider(
    featuredSlides: List<HeroSlideData>,
    featuredLoading: Boolean,
    onOpenResource: (ResourceItem) -> Unit,
) {
    if (featuredSlides.isEmpty()) {
        if (featuredLoading) skeletonLine()
        return
    }
    val pagerState = rememberPagerState { featuredSlides.size }
    HorizontalPager(
        state = pagerState,
        modifier = Modifier.fillMaxWidth().height(280.dp),
        contentPadding = PaddingValues(horizontal = 20.dp),
    ) { page ->
        HeroSliderPage(featuredSlides, pagerState, onOpenResource, page)
    }
}
