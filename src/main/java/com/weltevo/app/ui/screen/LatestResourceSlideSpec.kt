package com.weltevo.app.ui.screen

import androidx.compose.ui.graphics.Color

/**
 * Private to this file, so only code here can create or read it.
 */
private data class LatestResourceSlideSpec(
    val typeSlug: String,
    val label: String,
    val accent: Color
)
