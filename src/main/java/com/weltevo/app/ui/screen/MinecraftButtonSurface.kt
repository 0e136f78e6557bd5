package com.weltevo.app.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape

/**
 * A square Minecraft-style surface: [containerColor] inside a thick [borderColor] edge.
 */
internal fun Modifier.minecraftButtonSurface(
    containerColor: Color,
    borderColor: Color = Color(0xFF373737),
): Modifier = background(containerColor, RectangleShape)
    .border(MinecraftMetrics.ThickBorder, borderColor, RectangleShape)
