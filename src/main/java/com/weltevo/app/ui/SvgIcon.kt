package com.weltevo.app.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.ImageLoader
import coil.compose.AsyncImage
import coil.decode.SvgDecoder
import coil.request.ImageRequest

/**
 * Renders an SVG icon shipped in `assets/icons/<assetName>` as a tinted Coil image.
 *
 * The asset is decoded by Coil's SVG decoder and tinted to the current
 * `LocalContentColor`.
 *
 * @param assetName file name relative to `assets/icons/`, e.g. `"ic_fox.svg"`.
 * @param contentDescription a11y label (null if the icon is purely decorative).
 * @param size box side length in dp.
 */
@Composable
fun SvgIcon(
    assetName: String,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    size: Dp = 22.dp,
) {
    val context = LocalContext.current
    val loader = remember(context) {
        ImageLoader.Builder(context)
            .components { add(SvgDecoder.Factory()) }
            .build()
    }
    val request = ImageRequest.Builder(context)
        .data("file:///android_asset/icons/$assetName")
        .crossfade(false)
        .build()
    AsyncImage(
        model = request,
        contentDescription = contentDescription,
        imageLoader = loader,
        modifier = Modifier.size(size).then(modifier),
        colorFilter = ColorFilter.tint(LocalContentColor.current),
    )
}
