package com.weltevo.app.ui.screen

import androidx.compose.ui.graphics.Color

/**
 * One hero slide kind: the newest resource of [typeSlug], shown under [label] in [accent].
 */
internal data class LatestResourceSlideSpec(
    val typeSlug: String,
    val label: String,
    val accent: Color
)
