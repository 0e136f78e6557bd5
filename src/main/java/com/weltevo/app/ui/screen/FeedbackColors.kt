package com.weltevo.app.ui.screen

import androidx.compose.ui.graphics.Color

/**
 * The chip colours of a guess feedback [status] ("exact", "partial", "none", "higher", "lower"):
 * first the background, then the label colour. An unknown status looks like "none".
 */
fun feedbackColors(status: String): Pair<Color, Color> = when (status) {
    "exact" -> Color(0xFF2E9E5B) to Color.White
    "partial" -> Color(0xFFE0A526) to Color(0xFF2B1D00)
    "higher", "lower" -> Color(0xFF3A78D8) to Color.White
    else -> Color(0xFF6B6F76) to Color.White
}
