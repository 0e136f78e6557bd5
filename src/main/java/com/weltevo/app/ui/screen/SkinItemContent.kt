package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.weltevo.app.data.SkinItem

@Composable
internal fun LazyItemScope.SkinItemContent(
    items: List<SkinItem>,
    index: Int,
    onOpenSkin: (SkinItem) -> Unit,
) {
    // index must be valid for items; the click handler captures this exact item.
    val item = items[index]
    SearchTile(
        item.name,
        "\u4e0b\u8f7d ${item.downloads}",
        // Prefer the body preview, fall back to the plain preview image.
        item.bodyPreviewPath ?: item.previewPath,
        onClick = { onOpenSkin(item) },
    )
}
