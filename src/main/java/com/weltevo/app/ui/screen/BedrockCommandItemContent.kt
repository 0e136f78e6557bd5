/*
 * Draws the command card for one lazy-list index and keeps the choice of selected card in a shared
 * MutableState key.
 */
package com.weltevo.app.ui.screen

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.weltevo.app.data.MinecraftCommandItem

internal class BedrockCommandItemContent(
    private val items: List<MinecraftCommandItem>,
    private val context: Context,
    private val selectedCommandKey: MutableState<String?>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int) {
        // The index must fall within items, or this throws.
        val item = items[index]
        // A card counts as selected when its key from keyForCommand equals the stored key.
        // Clicking stores the card's key, which replaces any earlier selection.
        val selected = keyForCommand(item) == selectedCommandKey.value
        BedrockCommandListCard(
            item = item,
            selected = selected,
            context = context,
            onClick = { selectedCommandKey.value = keyForCommand(item) }
        )
    }
}
