package com.weltevo.app.ui

import androidx.compose.runtime.MutableState

/**
 * Back from the open detail page: a Wordle page returns to the Wordle hub (a leaderboard opened
 * from a running game returns to that game, whose state the Wordle view model keeps); any other
 * page closes and the tabs show again.
 */
internal fun navigateBackFromDetail(detail: MutableState<InAppDetail?>) {
    detail.value = when (val current = detail.value) {
        is InAppDetail.MinecraftWordleLeaderboard ->
            if (current.returnToGame) InAppDetail.MinecraftWordleGame(current.mode, false) else InAppDetail.MinecraftWordleHub
        is InAppDetail.MinecraftWordleGame, InAppDetail.MinecraftWordleRules -> InAppDetail.MinecraftWordleHub
        else -> null
    }
}
