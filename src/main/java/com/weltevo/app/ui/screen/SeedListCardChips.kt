/*
 * Turns a seed's edition label, version and source label into assist chips inside a flow row, all
 * sharing the card's click handler. Because invoke extends FlowRowScope, it must be called from
 * within a FlowRow content lambda.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.weltevo.app.data.SeedItem

internal class SeedListCardChips(
    private val seed: SeedItem,
    private val onClick: () -> Unit,
) {
    // Shows one chip per non-blank label; each chip triggers the card click.
    @Composable
    operator fun FlowRowScope.invoke() {
        // Chips appear in this fixed order; a whitespace-only value such as "  " counts as blank,
        // so a seed with only a version shows one chip.
        seed.editionLabel.takeIf(String::isNotBlank)?.let { editionLabel ->
            AssistChip(
                onClick = onClick,
                label = { Text(editionLabel) },
            )
        }
        seed.version.takeIf(String::isNotBlank)?.let { version ->
            AssistChip(
                onClick = onClick,
                label = { Text(version) },
            )
        }
        seed.sourceLabel.takeIf(String::isNotBlank)?.let { sourceLabel ->
            AssistChip(
                onClick = onClick,
                label = { Text(sourceLabel) },
            )
        }
    }
}
