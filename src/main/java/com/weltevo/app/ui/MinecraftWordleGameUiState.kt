/*
 * Holds the whole screen state of a daily guessing game as one immutable value: puzzle and mode
 * details, past guess rows, search input and suggestions, current selections, loading flags, score
 * and a status message. Changes are made with copy(), and readiness to submit is derived from the
 * selection fields.
 */
package com.weltevo.app.ui

import com.weltevo.app.data.MinecraftWordleCandidate
import com.weltevo.app.data.MinecraftWordleGuessRow

/**
 * With the default values nothing is selected, so hasEnoughSelection starts out false.
 */
data class MinecraftWordleGameUiState(
    val mode: String = "blocks",
    val modeName: String = "方块模式",
    val unitLabel: String = "方块",
    val modeDescription: String = "",
    val practiceMode: Boolean = false,
    val puzzleId: String = "",
    val puzzleDate: String = "",
    val completedPlayers: Int? = null,
    val candidateCount: Int = 0,
    val maxAttempts: Int = 5,
    val modeType: String = "attribute_compare",
    val answerCountPerPuzzle: Int = 1,
    val isPairGuess: Boolean = false,
    val isImageGuess: Boolean = false,
    val clueImageUrl: String = "",
    val clueStage: Int = 1,
    val rows: List<MinecraftWordleGuessRow> = emptyList(),
    val query: String = "",
    val suggestions: List<MinecraftWordleCandidate> = emptyList(),
    val suggestionsVisible: Boolean = false,
    val selectedGuess: MinecraftWordleCandidate? = null,
    val selectedGuesses: List<MinecraftWordleCandidate> = emptyList(),
    val loadingPuzzle: Boolean = false,
    val searchingSuggestions: Boolean = false,
    val loadingGuess: Boolean = false,
    val isFinished: Boolean = false,
    val isCorrect: Boolean = false,
    val previousAnswer: MinecraftWordleCandidate? = null,
    val previousDate: String = "",
    val practiceAnswer: MinecraftWordleCandidate? = null,
    val practiceAnswerVisible: Boolean = false,
    val loadingPracticeAnswer: Boolean = false,
    val score: Int = 0,
    val scoreSubmitted: Boolean = false,
    val submittingScore: Boolean = false,
    val messageText: String = "正在加载今日题面...",
    val messageError: Boolean = false
) {
    // This is recomputed on every read and, as a body property, is left out of equals and copy, so
    // it cannot go stale.
    val hasEnoughSelection: Boolean
        get() = if (isPairGuess) {
            // Pair mode needs exactly answerCountPerPuzzle picks: with 2, both one pick and three
            // picks give false.
            selectedGuesses.size == answerCountPerPuzzle
        } else {
            // A null selectedGuess yields a null slug, which counts as blank, so the result is
            // false.
            !selectedGuess?.slug.isNullOrBlank()
        }
}
