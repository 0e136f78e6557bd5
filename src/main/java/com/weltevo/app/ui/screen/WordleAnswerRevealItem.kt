/*
 * Shows the current puzzle's answer in an answer card, switching title, subtitle and emphasis on
 * whether the player guessed it.
 */
package com.weltevo.app.ui.screen

import androidx.compose.runtime.Composable
import com.weltevo.app.ui.MinecraftWordleGameUiState

@Composable
internal fun WordleAnswerRevealItem(
    state: MinecraftWordleGameUiState,
    showAnswerImages: Boolean
) {
    WordleAnswerCard(
        title = if (state.isCorrect) "答案正确" else "答案已显示",
        subtitle = if (state.isCorrect) "猜中了" else "本题答案",
        answer = state.practiceAnswer,
        showImage = showAnswerImages,
        emphasized = state.isCorrect
    )
}
