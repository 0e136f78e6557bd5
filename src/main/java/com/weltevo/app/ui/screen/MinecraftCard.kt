/*
 * Draws a full-width card: vertical padding outside, the square Minecraft surface with theme
 * surface and outline colors, then inner padding. The order of modifiers matters, since padding
 * before the surface leaves space around the card and padding after it keeps content off the
 * border.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * A full-width Minecraft-style card that stacks its content with even gaps.
 */
@Composable
internal fun MinecraftCard(content: @Composable ColumnScope.() -> Unit) {
    // The caller's content runs in this Column's scope, so its children are spaced by 8.dp.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 6.dp)
            .minecraftButtonSurface(
                containerColor = MaterialTheme.colorScheme.surfaceContainer,
                borderColor = MaterialTheme.colorScheme.outline,
            )
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        content = content,
    )
}
