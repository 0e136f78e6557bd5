/*
 * Shows one pager page as a zoomable image scaled to fit the whole page, loaded from the image
 * string at that page's index.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale

import com.weltevo.app.ui.ZoomableAsyncImage

internal class ImagePreviewPage(private val images: List<String>) {
    @Composable
    fun PagerScope.Content(page: Int) {
        ZoomableAsyncImage(
            model = images[page],
            contentDescription = "图片预览",
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Fit,
        )
    }
}
