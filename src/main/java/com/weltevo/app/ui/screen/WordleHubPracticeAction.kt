/*
 * Closes the practice sheet, then opens the game for the chosen mode's id with the flag set to
 * true.
 */
package com.weltevo.app.ui.screen

import androidx.compose.runtime.MutableState
import com.weltevo.app.data.MinecraftWordleMode

internal fun WordleHubPracticeAction(
    onOpenGame: (String, Boolean) -> Unit,
    mode: MinecraftWordleMode,
    practiceSheetVisible: MutableState<Boolean>
) {
    practiceSheetVisible.value = false
    onOpenGame(mode.id, true)
}
