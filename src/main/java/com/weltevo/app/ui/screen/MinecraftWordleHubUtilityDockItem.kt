/*
 * Builds the hub's utility dock row by wiring the practice, blocks-leaderboard and rules actions
 * into WordleUtilityDock. The practice action only sets the shared practice-sheet state to true,
 * and the composable that reads that state decides what to show.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class MinecraftWordleHubUtilityDockItem(
    private val onOpenLeaderboard: (String) -> Unit,
    private val onOpenRules: () -> Unit,
    private val practiceSheetVisible: MutableState<Boolean>,
) {
    @Composable
    fun LazyItemScope.Content() {
        val state = practiceSheetVisible
        // Created once, this action keeps setting the captured state object to true, so tapping
        // again while it is already true changes nothing.
        val onOpenPractice = remember { { state.value = true } }
        // Rebuilt only when the leaderboard callback changes, it always passes the argument
        // "blocks".
        val onOpenBlocks = remember(onOpenLeaderboard) { { onOpenLeaderboard("blocks") } }
            WordleUtilityDock(
                onOpenPractice = onOpenPractice,
                onOpenBlocks = onOpenBlocks,
                onOpenRules = onOpenRules,
            )
    }
}
