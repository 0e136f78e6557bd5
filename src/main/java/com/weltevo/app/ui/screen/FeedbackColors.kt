package com.weltevo.app.ui.screen

import androidx.compose.ui.graphics.Color

/**
 * The chip colours of a guess feedback [status] ("exact", "partial", "none", "higher", "lower"):
 * first the background, then the label colour. An unknown status looks like "none".
 */
fun feedbackColors(status: String): Pair<Color, Color> = when (status) {
    "exact" -> Color(0xFF3E8E41) to Color.White
    "partial" -> Color(0xFFE0A526) to Color.Black
    "higher" -> Color(0xFF2F6DB5) to Color.White
    "lower" -> Color(0xFF7B4FB3) to Color.White
    else -> Color(0xFF6F747C) to Color.White
}
