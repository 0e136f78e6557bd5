/*
 * Shows the resource at index as a search tile with its display title and image, a fixed subtitle
 * and the plus label turned on. Clicking the tile passes the item to onOpenResource.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.weltevo.app.data.ResourceItem
import com.weltevo.app.data.getDisplayImage
import com.weltevo.app.data.getDisplayTitle

@Composable
internal fun LazyItemScope.ResourceItemContent(items: List<ResourceItem>, index: Int, onOpenResource: (ResourceItem) -> Unit) {
    val item = items[index]
    SearchTile(
        title = item.getDisplayTitle(),
        subtitle = "基岩版资源",
        imageTag = item.getDisplayImage(),
        plusLabel = true,
        onClick = { onOpenResource(item) },
    )
}
