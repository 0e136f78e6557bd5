/*
 * Shows a resource's images in a detail list, either as one card or as a horizontally scrolling
 * row of cards. Tapping any card writes the full list of resolved URLs and the tapped position
 * into the two shared states, which a preview elsewhere reads.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.weltevo.app.data.ResourceItem
import com.weltevo.app.data.absoluteUrl
import com.weltevo.app.data.displayTitle

// 资源详情列表中的图片区域
@Composable
internal fun LazyItemScope.ResourceDetailItemContent(
    item: ResourceItem,
    previewImages: MutableState<List<String>>,
    previewIndex: MutableState<Int>
) {
    // 资源图片，没有图片时退回封面
    val images = item.images.ifEmpty { listOfNotNull(item.coverImage) }
    // If there are no images and no cover, nothing is drawn.
    if (images.isNotEmpty()) {
        if (images.size == 1) {
            DetailImageCard(
                images.first(),
                item.displayTitle,
                MaterialTheme.colorScheme.primary,
                {
                    // mapNotNull drops images whose URL resolves to null, so the preview list can
                    // be shorter than images.
                    previewImages.value = images.mapNotNull { absoluteUrl(it) }
                    previewIndex.value = 0
                }
            )
        } else {
            LazyRow(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                items(images.size) { index ->
                    val img = images[index]
                    // Each card fills the width of the row's viewport, so one image shows at a
                    // time and the rest scroll into view.
                    Box(Modifier.fillParentMaxWidth()) {
                        DetailImageCard(
                            img,
                            item.displayTitle,
                            MaterialTheme.colorScheme.primary,
                            {
                                previewImages.value = images.mapNotNull { absoluteUrl(it) }
                                // The position is looked up in the resolved list rather than
                                // reusing index, because dropped entries can shift positions; for
                                // images [a, b, c] where a resolves to null, tapping c gives index
                                // 2 but position 1. A missing match gives -1, which becomes 0.
                                previewIndex.value = previewImages.value.indexOf(absoluteUrl(img)).coerceAtLeast(0)
                            }
                        )
                    }
                }
            }
        }
    }
}
