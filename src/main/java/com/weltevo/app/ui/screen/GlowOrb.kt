package com.weltevo.app.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/** A soft round glow of [color] that fades to clear at its edge, filling [modifier]'s bounds. */
@Composable
internal fun GlowOrb(modifier: Modifier, color: Color) {
    Box(modifier.background(Brush.radialGradient(listOf(color, Color.Transparent))))
}
