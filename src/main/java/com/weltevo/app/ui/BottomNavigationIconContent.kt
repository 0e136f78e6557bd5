/*
 * Draws a 20 dp SVG bottom-navigation icon that uses the filled asset when selected and the
 * outline one otherwise. It is shifted vertically by the shared iconLift value, and unselected
 * icons are shrunk to 92 percent.
 */
package com.weltevo.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
internal fun AnimatedContentScope.BottomNavigationIconContent(
    filledIcon: String,
    outlineIcon: String,
    label: String,
    selected: Boolean,
    iconLift: State<Dp>
) {
    SvgIcon(
        assetName = if (selected) filledIcon else outlineIcon,
        contentDescription = label,
        modifier = Modifier
            .offset(y = iconLift.value)
            .graphicsLayer {
                // Scaling in graphicsLayer changes only drawing, not measured size, so
                // neighbouring items do not move when the selection changes.
                scaleX = if (selected) 1f else 0.92f
                scaleY = if (selected) 1f else 0.92f
            },
        size = 20.dp
    )
}
