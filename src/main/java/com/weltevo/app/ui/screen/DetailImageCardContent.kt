/*
 * Draws the header of a detail card. It shows a cropped image loaded from a resolved URL, covered
 * by a vertical gradient and a white glow orb in the top-right corner, and the card can be
 * clickable. The composable is an extension on ColumnScope, so it can only be called inside a
 * Column's content.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp

import com.weltevo.app.data.absoluteUrl
import com.weltevo.app.ui.CachedAsyncImage

internal class DetailImageCardContent(
    private val image: String,
    private val title: String,
    private val accent: Color,
    private val onClick: (() -> Unit)?
) {
    @Composable
    operator fun ColumnScope.invoke() {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier),
            contentAlignment = Alignment.TopStart
        ) {
            // Children draw in declaration order: the image first, then the gradient over it, then
            // the orb on top.
            CachedAsyncImage(
                absoluteUrl(image),
                title,
                Modifier
                    .fillMaxWidth()
                    .height(226.dp),
                ContentScale.Crop
            )
            // The gradient runs from the accent at 10% alpha at the top, through transparent, to
            // black at 42% alpha at the bottom.
            Box(
                Modifier
                    .fillMaxSize()
                    .background(
                        Brush.verticalGradient(
                            listOf(
                                accent.copy(.10f),
                                Color.Transparent,
                                Color.Black.copy(.42f)
                            )
                        )
                    )
            )
            // The orb is 42% of the card width and 150 dp tall, aligned to the top-right corner
            // and tinted white at 16% alpha.
            GlowOrb(
                Modifier
                    .fillMaxWidth(.42f)
                    .height(150.dp)
                    .align(Alignment.TopEnd),
                Color.White.copy(.16f)
            )
        }
    }
}
