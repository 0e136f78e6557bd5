/*
 * A drawer control that lists every ContentWorld entry as a filter chip. The caller owns the
 * selection; this only reports taps on a different world.
 */
package com.weltevo.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * The drawer's world picker: one chip per [ContentWorld] with its icon and label, the
 * [selectedWorld] highlighted; tapping another world calls [onWorldChange] with it.
 */
@Composable
internal fun ContentWorldSwitcher(
    selectedWorld: ContentWorld,
    onWorldChange: (ContentWorld) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The heading and the chip row are spaced 8dp apart, and the chips 10dp apart.
    Column(modifier = modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(text = "内容世界", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleSmall)
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // Chips follow the enum's declaration order, so a new entry adds a chip. Tapping the
            // already selected chip does nothing. Icons carry no content description because the
            // label names the world.
            ContentWorld.entries.forEach { world ->
                FilterChip(
                    selected = world == selectedWorld,
                    onClick = { if (world != selectedWorld) onWorldChange(world) },
                    label = { Text(world.label) },
                    leadingIcon = { SvgIcon(world.icon, contentDescription = null, size = 18.dp) },
                )
            }
        }
    }
}
