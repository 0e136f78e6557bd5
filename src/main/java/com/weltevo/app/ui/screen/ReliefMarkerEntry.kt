/*
 * Ties a marker key to its SeedMapPoint and the ImageBitmap for that marker.
 */
package com.weltevo.app.ui.screen

import androidx.compose.ui.graphics.ImageBitmap

import com.weltevo.app.data.SeedMapPoint

internal data class ReliefMarkerEntry(
    val key: ReliefMarkerKey,
    val point: SeedMapPoint,
    val image: ImageBitmap
)
