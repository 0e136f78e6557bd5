/*
 * Shows the previous day's answer in a plain, non-emphasized answer card, with its date formatted
 * as the subtitle.
 */
package com.weltevo.app.ui.screen

import androidx.compose.runtime.Composable
import com.weltevo.app.ui.MinecraftWordleGameUiState
import com.weltevo.app.ui.formatMinecraftWordleDate

@Composable
internal fun WordlePreviousAnswerItem(
    state: MinecraftWordleGameUiState,
    showGuessImages: Boolean
) {
    // The image toggle used here is the guess-image setting, not a separate answer-image setting.
    WordleAnswerCard(
        title = "昨日答案",
        subtitle = formatMinecraftWordleDate(state.previousDate),
        answer = state.previousAnswer,
        showImage = showGuessImages,
        emphasized = false
    )
}
