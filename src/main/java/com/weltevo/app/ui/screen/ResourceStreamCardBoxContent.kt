/*
 * Draws one resource card as a small cover thumbnail beside a text column, with a cover that can
 * be dragged sideways to grow over the whole card. A single shared progress value from 0 to 1
 * drives every size, inset, corner radius, alpha and blur. Drags write that progress directly.
 * Releases and accessibility actions launch a settle animation, which is stored in a shared job
 * holder so a new drag or settle can cancel it. The text row is drawn first, and the cover box is
 * layered above it.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.BlurredEdgeTreatment
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.CustomAccessibilityAction
import androidx.compose.ui.semantics.customActions
import androidx.compose.ui.semantics.invisibleToUser
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.lerp
import androidx.compose.ui.zIndex

import com.weltevo.app.data.ResourceItem
import com.weltevo.app.ui.LazyCoverImage

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/**
 * Keeps the caller's density, coroutine scope, progress state and settle-job holder, so the
 * expansion state and any running animation live outside this object and are only read and written
 * here.
 */
internal class ResourceStreamCardBoxContent(
    private val density: Density,
    private val coverSettleJob: MutableState<Job?>,
    private val scope: CoroutineScope,
    private val coverExpansionProgress: MutableFloatState,
    private val card: ResourceCardUiModel,
    private val item: ResourceItem,
) {
    /** Animates the cover's expansion toward [target], continuing the release speed. */
    private suspend fun settleCover(target: Float, velocityPx: Float, dragRangePx: Float) =
        animateCoverSettle(target, velocityPx, dragRangePx, coverExpansionProgress)

    /**
     * As an extension on BoxWithConstraintsScope, this is called inside a BoxWithConstraints, and
     * maxWidth and maxHeight are the card's bounds that the expanded cover grows to fill.
     */
    @Composable
    operator fun BoxWithConstraintsScope.invoke() {
            // Sets how many pixels of drag equal a full expansion, which is the width the cover
            // gains from 124dp. On a 360dp card that is 236dp, so a 118dp drag moves the progress
            // by 0.5. The floor of 1 stops a division by zero or a negative number when the card
            // is narrower than 124dp.
            val dragRangePx = with(density) { (maxWidth - 124.dp).toPx() }.coerceAtLeast(1f)
            // This converts release velocity into a settle target. A fling of 420dp per second
            // moves the current progress by 1, and the opposite direction by -1. The onDragStopped
            // clamp keeps the result within 0 to 1 and rounds it to the nearer end.
            val expandDistancePx = with(density) { 420.dp.toPx() }
            // Read during composition, so each progress change recomposes the layout values below.
            val progress = coverExpansionProgress.value
            val coverWidth = lerp(124.dp, maxWidth, progress)
            val coverHeight = lerp(100.dp, maxHeight, progress)
            val coverInset = lerp(8.dp, 0.dp, progress)
            val coverRadius = lerp(17.dp, 22.dp, progress)
            // The text fades 1.35 times faster than the progress: it is at 0.325 when the progress
            // is 0.5 and fully hidden from about 0.74.
            val textAlpha = (1f - progress * 1.35f).coerceIn(0f, 1f)
            // The grade badge is gone by the time the progress reaches 0.5.
            val badgeAlpha = (1f - progress * 2f).coerceIn(0f, 1f)
            // The full-image layers stay invisible until the progress passes 0.35, then reach 0.5
            // at 0.675 and 1 at full expansion.
            val imageAlpha = ((progress - 0.35f) / 0.65f).coerceIn(0f, 1f)
            // Uses 0.99 instead of 1, so a progress that stops just short of the end still counts
            // as expanded.
            val isExpanded = progress >= 0.99f
            // Cancels any running settle animation and starts a new one toward the target progress.
            val settle: (Float, Float) -> Unit = { target, velocity ->
                coverSettleJob.value?.cancel()
                coverSettleJob.value = scope.launch {
                    // Keeping the launched job in the shared holder is what lets a later drag, or
                    // a later settle, stop this animation.
                    animateCoverSettle(target, velocity, dragRangePx, coverExpansionProgress)
                }
            }

            // The start padding of 144dp is the 124dp collapsed cover plus its 8dp inset plus a
            // 12dp gap, so the text starts just right of the thumbnail.
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(
                        start = 144.dp,
                        top = 8.dp,
                        end = 8.dp,
                        bottom = 8.dp,
                    )
                    .semantics {
                        // When expanded, the cover hides this row, so the row is dropped from
                        // accessibility as well.
                        if (isExpanded) invisibleToUser()
                    }
                    .graphicsLayer {
                        alpha = textAlpha
                        // Moves the text right by up to 12dp as the cover grows, so it appears
                        // pushed aside while it fades.
                        translationX = 12.dp.toPx() * coverExpansionProgress.value
                    },
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight(),
                    verticalArrangement = Arrangement.SpaceBetween,
                ) {
                    Column(verticalArrangement = Arrangement.spacedBy(1.dp)) {
                        Text(
                            card.titleLines.primary,
                            color = MaterialTheme.colorScheme.onSurface,
                            fontWeight = FontWeight.Black,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            style = MaterialTheme.typography.titleMedium,
                        )
                        // The second title line is left out entirely when it is blank, so no empty
                        // line takes up space.
                        if (card.titleLines.secondary.isNotBlank()) {
                            Text(
                                card.titleLines.secondary,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                                style = MaterialTheme.typography.bodySmall,
                            )
                        }
                    }
                    Box(
                        modifier = Modifier
                            .background(
                                MaterialTheme.colorScheme.primaryContainer,
                                RoundedCornerShape(7.dp),
                            )
                            .padding(horizontal = 7.dp, vertical = 3.dp),
                    ) {
                        // Shows only the part before the first " · ", so "A · B" becomes "A". Text
                        // with no separator is shown whole, and a blank result falls back to a
                        // fixed label.
                        Text(
                            card.categoryText.substringBefore(" · ").ifBlank { "资源" },
                            color = MaterialTheme.colorScheme.primary,
                            fontWeight = FontWeight.Bold,
                            maxLines = 1,
                            style = MaterialTheme.typography.labelSmall,
                        )
                    }
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The download and like counts are shown as raw numbers followed by a
                        // suffix label.
                        ResourceStreamStat("download.svg", "${item.downloads} 下载")
                        ResourceStreamStat("like.svg", "${item.likesCount} 点赞")
                    }
                }
                CompositionLocalProvider(LocalContentColor provides MaterialTheme.colorScheme.onSurfaceVariant) {
                    // The ornament is 68dp on screens where isNarrowListScreen() is true, and 86dp
                    // otherwise.
                    ResourceStreamOrnament(Modifier.size(if (isNarrowListScreen()) 68.dp else 86.dp))
                }
            }
            // zIndex(1f) keeps the cover above the text row. The 8dp inset shrinks to 0 as the
            // cover grows from 124 by 100dp to the full card.
            Box(
                modifier = Modifier
                    .offset(coverInset, coverInset)
                    .width(coverWidth)
                    .height(coverHeight)
                    .zIndex(1f)
                    .clip(RoundedCornerShape(coverRadius))
                    .semantics {
                        stateDescription = if (isExpanded) "封面已展开" else "封面未展开"
                        // Gives screen-reader users a way to expand or collapse the cover without
                        // dragging.
                        customActions = listOf(
                            CustomAccessibilityAction(if (isExpanded) "收起封面" else "展开封面") {
                                // A zero velocity means the settle starts from rest toward the
                                // opposite end.
                                settle(if (isExpanded) 0f else 1f, 0f)
                                true
                            },
                        )
                    }
                    .draggable(
                        state = rememberDraggableState { delta ->
                            coverSettleJob.value?.cancel()
                            // Each drag step cancels any running settle, so the finger controls
                            // the cover directly. The delta is divided by dragRangePx and the
                            // result is clamped to the range 0 to 1.
                            coverExpansionProgress.value =
                                (coverExpansionProgress.value + delta / dragRangePx).coerceIn(0f, 1f)
                        },
                        orientation = Orientation.Horizontal,
                        onDragStarted = { coverSettleJob.value?.cancel() },
                        onDragStopped = {
                            settle(
                                (coverExpansionProgress.value + it / expandDistancePx)
                                    .coerceIn(0f, 1f).roundToInt().toFloat(),
                                it,
                            )
                        },
                    ),
            ) {
                // This bottom layer fills the cover with a cropped image. When collapsed, it is
                // unscaled and unblurred, so it serves as the thumbnail. As imageAlpha rises, it
                // becomes a blurred backdrop.
                LazyCoverImage(
                    model = card.coverImageUrl,
                    contentDescription = if (isExpanded) {
                        "${item.title}封面，向左滑动可收起"
                    } else {
                        "${item.title}封面，向右滑动可展开"
                    },
                    modifier = Modifier
                        .fillMaxSize()
                        .graphicsLayer {
                            // Enlarges the image by up to 10% (scale 1.1 at full expansion), so
                            // the soft edges from the unbounded blur fall outside the clipped
                            // area.
                            val blurScale = imageAlpha * 0.1f
                            scaleX = 1f + blurScale
                            scaleY = 1f + blurScale
                        }
                        .blur(radius = lerp(0.dp, 18.dp, imageAlpha), edgeTreatment = BlurredEdgeTreatment.Unbounded),
                    contentScale = ContentScale.Crop,
                )
                // A dark edge gradient fades in with the image layers: 0.34 alpha at both sides
                // and clear at the centre.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .graphicsLayer(alpha = imageAlpha)
                        .background(
                            Brush.horizontalGradient(
                                0f to Color.Black.copy(alpha = 0.34f),
                                0.2f to Color.Black.copy(alpha = 0.10f),
                                0.5f to Color.Transparent,
                                0.8f to Color.Black.copy(alpha = 0.10f),
                                1f to Color.Black.copy(alpha = 0.34f),
                            ),
                        ),
                )
                // A fitted, unblurred copy on top shows the whole image, letterboxed over the
                // blurred cropped fill.
                LazyCoverImage(
                    model = card.coverImageUrl,
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxSize()
                        .graphicsLayer(alpha = imageAlpha),
                    contentScale = ContentScale.Fit,
                )
                // The badge is only drawn for a grade that is non-null and non-blank.
                if (!card.resourceGrade.isNullOrBlank()) {
                    Box(
                        modifier = Modifier
                            .align(Alignment.TopStart)
                            .padding(7.dp)
                            .graphicsLayer(alpha = badgeAlpha)
                            .background(
                                gradeBadgeBrush(card.resourceGrade),
                                RoundedCornerShape(8.dp),
                            )
                            .padding(horizontal = 7.dp, vertical = 3.dp),
                    ) {
                        Text(
                            card.resourceGrade,
                            style = MaterialTheme.typography.labelSmall,
                            color = Color.White,
                            fontWeight = FontWeight.Black,
                        )
                    }
                }
            }
        
    }
}
