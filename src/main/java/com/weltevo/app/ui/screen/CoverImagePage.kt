/*
 * Draws one page of a cover-image pager: the image at index, fitted into a 16:9 box and tappable
 * for preview. A page counter is overlaid at the bottom end when there are several images.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.weltevo.app.ui.CachedAsyncImage

@Composable
private fun PagerScope.CoverImagePage(
    index: Int,
    coverImages: List<String>,
    title: String,
    onPreviewCover: (String) -> Unit
) {
    // index must be in 0 until coverImages.size, or the lookup throws IndexOutOfBoundsException.
    val url = coverImages[index]
    Box(contentAlignment = Alignment.Center) {
        // Fit shows the whole image inside the 16:9 frame, with surfaceVariant filling any
        // leftover space; a tap hands this page's url to onPreviewCover.
        CachedAsyncImage(
            model = url,
            contentDescription = "$title 图片 ${index + 1}",
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(16f / 9f)
                .background(MaterialTheme.colorScheme.surfaceVariant)
                .clickable { onPreviewCover(url) },
            contentScale = ContentScale.Fit
        )
        // The counter is 1-based, so index 2 of 5 images reads "3 / 5"; a single image shows no
        // counter.
        if (coverImages.size > 1) {
            // The padding before the background offsets the pill 10dp from the corner, and the
            // padding after it spaces the text inside the pill.
            Text(
                text = "${index + 1} / ${coverImages.size}",
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(10.dp)
                    .background(Color.Black.copy(alpha = 0.52f), RoundedCornerShape(999.dp))
                    .padding(horizontal = 8.dp, vertical = 4.dp),
                color = Color.White,
                style = MaterialTheme.typography.labelSmall,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
