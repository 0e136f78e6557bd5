package com.weltevo.app.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/** A soft round glow behind a card's content: [color] at the centre, fading to transparent at the edge. */
@Composable
fun GlowOrb(modifier: Modifier = Modifier, color: Color) {
    Box(modifier.background(Brush.radialGradient(listOf(color, Color.Transparent)), CircleShape))
}
