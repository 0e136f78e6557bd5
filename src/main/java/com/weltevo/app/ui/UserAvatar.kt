/*
 * Draws a user avatar as a shape-clipped box filled with containerColor, with a tinted placeholder
 * icon underneath and a remote image on top. The url goes through absoluteUrl, and the image is
 * added only when that returns non-null; otherwise only the icon shows.
 */
package com.weltevo.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.weltevo.app.data.absoluteUrl

@Composable
fun UserAvatar(
    url: String?,
    contentDescription: String,
    modifier: Modifier = Modifier,
    shape: Shape = CircleShape,
    scale: ContentScale = ContentScale.Crop,
    containerColor: androidx.compose.ui.graphics.Color = MaterialTheme.colorScheme.primaryContainer,
    contentColor: androidx.compose.ui.graphics.Color = MaterialTheme.colorScheme.onPrimaryContainer,
    size: Dp = 22.dp,
) {
    // Clipping before the background keeps the fill inside the shape; the image is clipped again
    // with the same shape.
    Box(
        modifier = modifier.clip(shape).background(containerColor),
        contentAlignment = Alignment.Center,
    ) {
        // Placeholder icon, covered by the image once a URL is available
        CompositionLocalProvider(LocalContentColor provides contentColor) {
            // size applies to the icon alone, while the box gets its size from modifier and the
            // image fills the box.
            SvgIcon("user.svg", contentDescription = null, size = size)
        }
        // Box draws children in order, so the image, declared after the icon, sits above it.
        url.absoluteUrl()?.let {
            AsyncImage(
                model = it,
                contentDescription = contentDescription,
                modifier = Modifier.fillMaxSize().clip(shape),
                contentScale = scale,
            )
        }
    }
}
