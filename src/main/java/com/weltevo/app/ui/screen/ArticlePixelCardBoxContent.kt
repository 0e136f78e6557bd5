/*
 * Lays out up to the first three preview images of an article in a single fixed-height row, sized
 * from the width of the enclosing box. Each slot takes a third of the width left after two gaps,
 * and its height is three quarters of the slot width.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.weltevo.app.data.ArticleItem
import com.weltevo.app.ui.LazyCoverImage

internal class ArticlePixelCardBoxContent(
    private val previewImages: List<String>,
    private val item: ArticleItem
) {
  @Composable
  operator fun invoke(
      boxScope: BoxWithConstraintsScope
  ) {
    val itemSpacing = 6.dp
    // Two 6dp gaps separate the three slots, so a maxWidth of 312dp gives each slot (312 − 12) / 3
    // = 100dp.
    val imageWidth = (boxScope.maxWidth - itemSpacing * 2f) / 3f
    // The height is 3/4 of the slot width, so a 100dp slot gives a 75dp tall row.
    val coverHeight = imageWidth * 3f / 4f
    Row(
            horizontalArrangement = Arrangement.spacedBy(itemSpacing),
            verticalAlignment = Alignment.Top,
            modifier = Modifier.fillMaxWidth().height(coverHeight)
        ) {
              // Always three equally wide slots; a missing preview leaves an empty slot.
              var index = 0
              val chunkSize = 3
              while (index < chunkSize) {
                val previewIndex = index
                // getOrNull returns null past the end of the list, so a list with fewer than three
                // previews falls through to a Spacer. Previews after the third are never shown.
                val image = previewImages.getOrNull(index)
                if (image != null) {
                  // The description joins the article title with the 1-based slot number, and the
                  // image is cropped to fill its slot inside 12dp rounded corners.
                  LazyCoverImage(
                      image,
                      "${item.title} 图片 ${previewIndex + 1}",
                      Modifier.width(imageWidth).fillMaxHeight().clip(RoundedCornerShape(12.dp)),
                      ContentScale.Crop,
                  )
                } else {
                  // The Spacer keeps the empty slot at full size, so the images that are shown
                  // stay at their fixed positions.
                  Spacer(modifier = Modifier.width(imageWidth).fillMaxHeight())
                }
                index++
              }
            }
  }
}
