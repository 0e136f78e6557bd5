/*
 * Draws one lazy-list row: it takes the mode at the row index and shows it as a WordleModeCard
 * whose click opens that mode's game.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.weltevo.app.data.MinecraftWordleMode

internal class WordleModeItem(
    private val items: List<MinecraftWordleMode>,
    private val onOpenGame: (String, Boolean) -> Unit,
) :
    @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val mode = items[index]
        // The callback is remembered against onOpenGame and mode, so recomposition keeps the same
        // instance until either of them changes.
        val onClick = remember(onOpenGame, mode) { OpenModeAction(onOpenGame, mode) }
        WordleModeCard(
            mode = mode,
            onClick = onClick,
        )
    }
}
