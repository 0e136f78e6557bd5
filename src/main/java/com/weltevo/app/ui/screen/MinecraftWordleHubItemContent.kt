/*
 * Renders one row of the mode hub's lazy list, turning the mode at a given index into a full-width
 * clickable card with artwork, a title, a two-line description and a chevron. The class holds the
 * mode list, the game-opening callback and the shared practice-sheet visibility state. Its Content
 * extension is meant to be called from a LazyItemScope with an index inside that list. Tapping the
 * card runs a remembered MinecraftWordleHubOpenClick built from all three values, so mode rows get
 * the same practice-sheet state that the utility dock sets.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ChevronRight
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.weltevo.app.data.MinecraftWordleMode
import com.weltevo.app.ui.minecraftWordleCopyFor

internal class MinecraftWordleHubItemContent(
    private val items: List<MinecraftWordleMode>,
    private val onOpenGame: (String, Boolean) -> Unit,
    private val practiceSheetVisible: MutableState<Boolean>,
) {
    @Composable
    fun LazyItemScope.Content(
        index: Int,
    ) {
        val items = items
        val practiceSheetVisible = practiceSheetVisible
        // The index must be within items, because an out-of-range index throws here before
        // anything is drawn.
        val mode = items[index]
        // The keys are the callback and the mode, so recompositions that show the same mode at
        // this index reuse one click handler instead of building a new one.
        val onClick = remember(onOpenGame, mode) {
            MinecraftWordleHubOpenClick(
                onOpenGame = onOpenGame,
                mode = mode,
                practiceSheetVisible = practiceSheetVisible,
            )
        }
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onClick),
            shape = RoundedCornerShape(18.dp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainerHigh),
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 76.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // The square artwork is as tall as the row's 76dp minimum height, so the text
                // column sets the height only when its two texts need more room.
                WordleModeArtwork(
                    mode.id,
                    Modifier.size(76.dp),
                    18,
                )
                // Weight 1f gives this column all the width left after the artwork and the
                // chevron, which pushes the chevron to the card's end edge.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .padding(vertical = 10.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // A blank mode name, whether empty or only whitespace, falls back to the copy
                    // name looked up by mode.id, so the title is never blank for a mode that has
                    // copy.
                    Text(
                        text = mode.name.ifBlank { minecraftWordleCopyFor(mode.id).name },
                        fontWeight = FontWeight.Bold,
                    )
                    // The description always comes from the copy for mode.id, never from the mode
                    // itself, and is cut to two lines with an ellipsis.
                    Text(
                        text = minecraftWordleCopyFor(mode.id).description,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
                // The accessibility label is the fixed prefix followed by mode.name.
                Icon(
                    imageVector = Icons.Rounded.ChevronRight,
                    contentDescription = "进入${mode.name}",
                    modifier = Modifier.padding(end = 12.dp).size(24.dp),
                    tint = MaterialTheme.colorScheme.primary,
                )
            }
        }
    }
}
