/*
 * Draws one bottom bar tab: an icon that lifts and swaps between outlined and filled as the
 * selected flag changes, over a label. Icon and label share one color.
 */
package com.weltevo.app.ui

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.material3.LocalContentColor
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * One bottom bar button: the tab's icon (filled and lifted when [selected], outlined otherwise)
 * over its [label]; tapping runs [onClick].
 */
@Composable
internal fun BottomNavigationDestination(
    modifier: Modifier,
    outlineIcon: String,
    filledIcon: String,
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
) {
    // Animates to -2dp when selected and back to 0dp otherwise. The State itself is handed to the
    // icon content, which reads it.
    val iconLift = animateDpAsState(if (selected) (-2).dp else 0.dp, label = "bottomIconLift")
    // One color serves both the icon, through LocalContentColor, and the label.
    val color = if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant
    Column(
        modifier = modifier.fillMaxHeight().selectable(selected = selected, role = Role.Tab, onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        // Icon content drawn inside this block reads the selection color from LocalContentColor.
        CompositionLocalProvider(LocalContentColor provides color) {
            // Animates between the two icon states when selected changes. The lambda's isSelected,
            // not selected, picks which state each frame draws.
            AnimatedContent(selected, label = "bottomIcon") { isSelected ->
                BottomNavigationIconContent(filledIcon, outlineIcon, label, isSelected, iconLift)
            }
        }
        // The label is bold only for the selected tab.
        Text(label, color = color, style = MaterialTheme.typography.labelSmall, fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal)
    }
}
