/*
 * Draws the cover image for the item at a lazy-list index. The list is typed Any, and each element
 * is passed unchanged to LazyCoverImage as its model.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.weltevo.app.ui.LazyCoverImage

internal class ResourceCoverPreview(
    private val items: List<Any>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        LazyCoverImage(
            model = item,
            contentDescription = "资源预览图",
            modifier = Modifier
                .height(92.dp)
                .aspectRatio(1f)
                .clip(RoundedCornerShape(14.dp)),
            contentScale = ContentScale.Crop
        )
    }
}
