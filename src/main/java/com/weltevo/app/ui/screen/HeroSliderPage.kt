/*
 * Draws one card of a horizontal pager and ties its look to how far the page is from the pager's
 * current scroll position. A single signed distance, taken from the PagerState, feeds every
 * transform: the card's scale, shift, tilt and fade, and a faster shift and zoom on the cover
 * image inside it. The cover, a tint layer, two glow orbs and a text column are stacked in one Box
 * in paint order. Tapping the card passes the slide's item to onOpenResource.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.weltevo.app.data.ResourceItem
import com.weltevo.app.data.absoluteUrl
import com.weltevo.app.data.displayImage
import com.weltevo.app.data.displayTitle
import com.weltevo.app.ui.LazyCoverImage
import kotlin.math.abs

/**
 * One page of the hero slider; scale, offset, rotation and alpha follow the
 * page's distance from the currently settled page.
 */
@Composable
internal fun PagerScope.HeroSliderPage(
    slides: List<HeroSlideData>,
    pagerState: PagerState,
    onOpenResource: (ResourceItem) -> Unit,
    page: Int,
) {
    // page must be a valid index into slides, or the list access throws.
    val slide = slides[page]
    // Signed distance in pages from the scroll position, negative to the left; with currentPage 3
    // and fraction 0.25, page 4 gives 0.75 and page 3 gives -0.25.
    val pageOffset =
        (page - pagerState.currentPage) - pagerState.currentPageOffsetFraction
    // focus is 1 for the centred page and falls to 0 once the page is a full page or more away,
    // since the distance is clamped to 0..1; 0.75 gives 0.25.
    val focus = 1f - abs(pageOffset).coerceIn(0f, 1f)
    // Scale runs from 0.90 far away to 1.0 centred; focus 0.25 gives 0.925.
    val scale = 0.90f + (0.10f * focus)
    // The image shifts 56 px per page against the card's 42, so the cover slides further than its
    // frame and gives a parallax effect; at 0.75 that is 42 px against 31.5 px.
    val sliderOffsetX = 42f * pageOffset
    val imageOffsetX = 56f * pageOffset
    // Side pages sink up to 22 px; focus 0.25 gives 16.5 px.
    val sliderOffsetY = (1f - focus) * 22f
    // The tilt is not clamped, so it keeps growing past one page: 2.4 degrees per page, 1.8 at
    // offset 0.75.
    val rotation = pageOffset * 2.4f

    // graphicsLayer comes before shadow and clip so the shadow and rounded clip follow the scaled,
    // tilted card. The clip comes before background and clickable, so the gradient and tap ripple
    // keep the 32 dp corners.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 2.dp, vertical = 4.dp)
            .graphicsLayer {
                scaleX = scale
                scaleY = scale
                translationX = sliderOffsetX
                translationY = sliderOffsetY
                rotationZ = rotation
                alpha = 0.72f + (0.28f * focus)
            }
            .shadow(22.dp, RoundedCornerShape(32.dp))
            .clip(RoundedCornerShape(32.dp))
            .background(
                Brush.linearGradient(
                    listOf(
                        slide.accent.copy(alpha = 0.98f),
                        MaterialTheme.colorScheme.onSurface.copy(alpha = 0.92f),
                        MaterialTheme.colorScheme.surfaceTint.copy(alpha = 0.88f),
                    ),
                ),
            )
            .clickable { onOpenResource(slide.item) },
        contentAlignment = Alignment.TopStart,
    ) {
        // The cover image is painted first, so the tint, orbs and text all sit on top of it.
        LazyCoverImage(
            model = absoluteUrl(slide.item.displayImage),
            contentDescription = slide.item.displayTitle,
            modifier = Modifier
                .fillMaxSize()
                .graphicsLayer {
                    translationX = imageOffsetX
                    alpha = 0.88f + (0.12f * focus)
                    // The zoom stays above 1, from 1.22 at focus 0 to 1.18 at focus 1. This leaves
                    // image beyond the card edges while it is shifted, and the card's clip hides
                    // that overflow.
                    val imageScale = 1.22f - (0.04f * focus)
                    scaleX = imageScale
                    scaleY = imageScale
                },
            contentScale = ContentScale.Crop,
        )
        // A darker lower band behind the white text below.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        listOf(
                            slide.accent.copy(alpha = 0.12f),
                            Color.Transparent,
                            Color.Black.copy(alpha = 0.34f),
                        ),
                    ),
                ),
        )
        // Two glow orbs partly offset past the card edges are cut by the card's clip.
        GlowOrb(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .offset(x = (-12).dp, y = 10.dp)
                .size(180.dp),
            color = MaterialTheme.colorScheme.surface.copy(alpha = 0.14f),
        )
        GlowOrb(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .offset(x = (-26).dp, y = 30.dp)
                .size(200.dp),
            color = slide.accent.copy(alpha = 0.22f),
        )
        // Text is pinned to the bottom-left; the title and summary each stop at two lines with an
        // ellipsis.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomStart)
                .padding(22.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            HeroPill(
                text = slide.label,
                color = Color.White.copy(alpha = 0.14f),
            )
            Text(
                text = slide.item.displayTitle,
                style = MaterialTheme.typography.headlineSmall,
                color = Color.White,
                fontWeight = FontWeight.Black,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            Text(
                text = heroSummaryText(slide.item),
                style = MaterialTheme.typography.bodyMedium,
                color = Color.White.copy(alpha = 0.84f),
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            Row(
                horizontalArrangement = Arrangement.spacedBy(18.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // The stats are emphasized only when focus is above 0.60, which means the page is
                // less than 0.4 of a page from the scroll position.
                SlideStat(label = "下载", value = slide.item.downloads, emphasized = focus > 0.60f)
                SlideStat(label = "点赞", value = slide.item.likesCount, emphasized = focus > 0.60f)
            }
        }
    }
}
