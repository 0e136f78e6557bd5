package com.weltevo.app.ui.screen

import androidx.compose.ui.unit.dp

/**
 * Sizes of the blocky Minecraft-style surfaces.
 */
internal object MinecraftMetrics {
    /** The border of cards and buttons. */
    val ThickBorder = 2.dp
}
